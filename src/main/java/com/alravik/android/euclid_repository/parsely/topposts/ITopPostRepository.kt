package com.alravik.android.euclid_repository.parsely.topposts

import com.alravik.android.content.parsely.ParseLyItem

/**
 * The site's most read posts, from Parse.ly.
 */
interface ITopPostRepository {
    /** The most read posts of the whole site. */
    suspend fun get(): List<ParseLyItem>

    /** The most read posts of [section]. */
    suspend fun getSection(section: String): List<ParseLyItem>
}
