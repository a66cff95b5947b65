package com.alravik.android.euclid_repository.parsely.topposts.remote

import com.alravik.android.content.parsely.ParseLyItem

/**
 * Fetches the most read posts from Parse.ly.
 */
interface ITopPostRemoteSource {
    /** The most read posts on the site [host], or in its [section] when given. */
    suspend fun get(host: String, section: String? = null): List<ParseLyItem>
}
