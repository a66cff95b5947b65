/*
 * Wraps the Rec AI HTTP service in one process-wide object whose state initialize() sets: the
 * Retrofit API, the environment tag and the base URL. Each public call goes through call(), which
 * sends the tag in the X-Environment-Tag header and turns the result or any exception into an
 * ApiResponse. A later initialize() replaces all three for every following call.
 */
package com.alravik.android.data_rec_ai

import com.alravik.android.core_networking.ApiResponse
import com.alravik.android.data_rec_ai.models.FeedRecAi
import com.alravik.android.data_rec_ai.models.MoreStoriesAbout
import com.alravik.android.data_rec_ai.models.RecAiFront
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The Rec AI recommendation service: related stories, the reader's recommended front, and the
 * reader events that train it. Every call needs [initialize] first.
 */
object RecAiDataSource {
    /**
     * Null until initialize(); call() turns that into an IllegalStateException, which it returns
     * as a Failure.
     */
    private var api: RecAiApi? = null
    /**
     * Empty until initialize(), though a call made before then never reaches the network because
     * api is still null.
     */
    private var environmentTag: String = ""

    /** The base URL of the last [initialize] that gave one. */
    private var baseUrl: String? = null

    /**
     * Points the service at [baseUrl] (by default the one given last, else the base URL of
     * [retrofit]) and tags every request with [environmentTag].
     */
    fun initialize(retrofit: Retrofit, environmentTag: String, baseUrl: String? = null) {
        // The explicit argument wins, then the last stored URL, then retrofit's own; initialize(r,
        // t, u) followed by initialize(r2, t2) keeps u.
        val url = baseUrl ?: this.baseUrl ?: retrofit.baseUrl().toString()
        this.baseUrl = url
        this.environmentTag = environmentTag
        // newBuilder() copies retrofit's converters and client, so this API differs from retrofit
        // only in its base URL, against which the relative paths below resolve.
        api = retrofit.newBuilder().baseUrl(url).build().create(RecAiApi::class.java)
    }

    suspend fun getMoreStoriesAbout(request: MoreStoriesAbout.Request): ApiResponse<MoreStoriesAbout.Response> =
        call { it.moreStoriesAbout(environmentTag, request) }

    suspend fun getFrontRecommendation(request: RecAiFront.Request): ApiResponse<RecAiFront.Response> =
        call { it.recommendedForYou(environmentTag, request) }

    suspend fun feedRecommendationAi(request: FeedRecAi.Request): ApiResponse<FeedRecAi.Response> =
        call { it.userEvent(environmentTag, request) }

    /** Any failure, including a call before [initialize], comes back as a [ApiResponse.Failure]. */
    private suspend fun <T> call(request: suspend (RecAiApi) -> T): ApiResponse<T> =
        try {
            // HttpException for a non-2xx answer, IO errors and conversion errors from Retrofit's
            // suspend methods all come back as a Failure.
            ApiResponse.Success(request(checkNotNull(api) { "RecAiDataSource.initialize was not called" }))
        } catch (e: Exception) {
            ApiResponse.Failure(e)
        }

    /**
     * Each method POSTs the request as the body, converted by retrofit's converters, and parses
     * the answer into the matching Response type.
     */
    internal interface RecAiApi {
        @POST("more-stories-about")
        suspend fun moreStoriesAbout(
            @Header(ENVIRONMENT_HEADER) environmentTag: String,
            @Body request: MoreStoriesAbout.Request
        ): MoreStoriesAbout.Response

        @POST("recommended-for-you")
        suspend fun recommendedForYou(
            @Header(ENVIRONMENT_HEADER) environmentTag: String,
            @Body request: RecAiFront.Request
        ): RecAiFront.Response

        @POST("user-events")
        suspend fun userEvent(
            @Header(ENVIRONMENT_HEADER) environmentTag: String,
            @Body request: FeedRecAi.Request
        ): FeedRecAi.Response
    }

    private const val ENVIRONMENT_HEADER = "X-Environment-Tag"
}
