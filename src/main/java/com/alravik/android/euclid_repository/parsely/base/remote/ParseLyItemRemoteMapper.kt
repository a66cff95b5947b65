/*
 * Maps Parse.ly posts to items that carry only a content id cut from each post's URL.
 */
package com.alravik.android.euclid_repository.parsely.base.remote

import com.alravik.android.content.parsely.ParseLyItem

/**
 * Turns the posts of the Parse.ly API into [ParseLyItem]s. A post's content id is the last path
 * segment of its URL, as in `https://www.example.com/story/news/2025/03/14/100001/`.
 */
class ParseLyItemRemoteMapper {
    /**
     * For ".../news/100001/?ref=y" the query and the trailing slash go, leaving "100001"; a URL
     * without any slash stays whole.
     */
    fun map(post: ParseLyApi.Post): ParseLyItem =
        ParseLyItem(post.url.substringBefore('?').trimEnd('/').substringAfterLast('/'))

    fun map(response: ParseLyApi.PostsResponse): List<ParseLyItem> = response.data.map(::map)
}
