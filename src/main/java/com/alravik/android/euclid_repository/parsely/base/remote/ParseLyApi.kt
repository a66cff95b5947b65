package com.alravik.android.euclid_repository.parsely.base.remote

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The Parse.ly API. Every call is keyed by the site's host name as [apiKey].
 */
interface ParseLyApi {
    /** The site's most read posts, or those of one [section] when given. */
    @GET("analytics/posts")
    suspend fun getTopPosts(
        @Query("apikey") apiKey: String,
        @Query("section") section: String?
    ): PostsResponse

    /** The posts Parse.ly recommends to the reader it knows by [uuid]. */
    @GET("related")
    suspend fun getRelated(
        @Query("apikey") apiKey: String,
        @Query("uuid") uuid: String
    ): PostsResponse

    /** Trains the profile of the reader [uuid] with a read of the post at [url]. */
    @GET("profile")
    suspend fun trainProfile(
        @Query("apikey") apiKey: String,
        @Query("uuid") uuid: String,
        @Query("url") url: String
    ): ResponseBody

    /** A list of posts, as the API wraps it. */
    data class PostsResponse(val data: List<Post> = emptyList())

    /** A post as the API describes it; only its page URL is read. */
    data class Post(val url: String)
}
