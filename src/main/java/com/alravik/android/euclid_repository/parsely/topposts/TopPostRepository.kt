/*
 * Fetches top posts for the configured host from a remote source and keeps them in memory, one
 * list for all posts and one list per section, so later calls reuse the first non-empty result
 * instead of fetching again.
 */
package com.alravik.android.euclid_repository.parsely.topposts

import com.alravik.android.configuration.IApplicationConfiguration
import com.alravik.android.content.parsely.ParseLyItem
import com.alravik.android.euclid_repository.parsely.topposts.remote.ITopPostRemoteSource
import javax.inject.Inject

class TopPostRepository @Inject constructor(
    private val remoteSource: ITopPostRemoteSource,
    appConfig: IApplicationConfiguration
) :
    ITopPostRepository {
    private val host = appConfig.fireFlyConfig.hostname
    override suspend fun get(): List<ParseLyItem> {
        // An empty list counts as not cached, so an empty reply is fetched again on the next call.
        if (simpleCache.isEmpty()) {
            simpleCache = remoteSource.get(host)
        }

        return simpleCache
    }

    override suspend fun getSection(section: String): List<ParseLyItem> {
        val result = simpleSectionCache[section]
        // A missing key and a stored empty list both trigger a fetch, and the new result replaces
        // the old entry.
        if (result.isNullOrEmpty()) {
            val sectionDto = remoteSource.get(host, section)
            simpleSectionCache[section] = sectionDto

            return sectionDto
        }

        return result
    }

    private var simpleCache: List<ParseLyItem> = emptyList()

    private val simpleSectionCache: MutableMap<String, List<ParseLyItem>> = mutableMapOf()
}
