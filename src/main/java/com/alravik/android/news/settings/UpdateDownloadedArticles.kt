/*
 * Tracks outstanding answers in one AtomicInteger. run() starts the count at the number of fronts,
 * and each front's response adds its story count before requesting those stories. Every answer,
 * success or error, takes one off, and reaching zero triggers onDone.
 */
package com.alravik.android.news.settings

import android.content.Context
import com.alravik.android.content.nav.entities.Navigation
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.loadContent
import com.alravik.android.content.news.articles.loadFront
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.euclid_repository.IApiEnvironment
import timber.log.Timber
import java.util.concurrent.atomic.AtomicInteger

/**
 * Downloads the stories of the navigation's fronts for offline reading: each front is fetched
 * afresh, then each of its stories, and the answers are kept in the app's HTTP cache. [onDone], if
 * given, is told on the main thread once every front and story has been answered.
 */
class UpdateDownloadedArticles(
    private val navigation: Navigation,
    @Suppress("unused") private val context: Context,
    private val onDone: Runnable?,
    private val apiEnvironment: IApiEnvironment
) : Runnable {

    /**
     * Answers still awaited, fronts and stories together; zero means everything has answered.
     */
    private val pending = AtomicInteger()

    override fun run() {
        // distinct() fetches a front only once even when several modules share its suffix; modules
        // without a suffix are skipped.
        val fronts = navigation.allModules.mapNotNull { it.attributes?.feedUrlSuffixPhone }.distinct()
        pending.set(fronts.size)
        // With no fronts, no answer will ever bring the count down, so onDone runs here at once.
        if (fronts.isEmpty()) onDone?.run()
        fronts.forEach { front ->
            loadFront(apiEnvironment.isProduction, front, object : ContentRetrievalListener<ContentFeed> {
                override fun onResponse(data: ContentFeed) {
                    val contents = data.contents.orEmpty()
                    // Added before any story is requested and before this front's own answer is
                    // counted, so the count cannot reach zero early. With 2 fronts the count
                    // starts at 2; the first front answers with 3 stories, giving 5 and then 4;
                    // its three stories bring it to 1, and the second front's answer brings it to
                    // 0.
                    pending.addAndGet(contents.size)
                    contents.forEach { downloadStory(it.id) }
                    answered()
                }

                // A failed front still counts as answered, so one failure cannot hold back onDone.
                override fun onError(e: Exception) {
                    Timber.d(e, "Front %s not downloaded", front)
                    answered()
                }
            }, null, ContentRetriever.CachePolicy.REFRESH, ContentRetriever.DEFAULT_CACHE_LIFETIME, null, false)
        }
    }

    private fun downloadStory(id: String) {
        loadContent(apiEnvironment.isProduction, id, cachePolicy = ContentRetriever.CachePolicy.REFRESH,
            listener = object : ContentRetrievalListener<Content> {
                override fun onResponse(data: Content) = answered()

                override fun onError(e: Exception) {
                    Timber.d(e, "Story %s not downloaded", id)
                    answered()
                }
            })
    }

    private fun answered() {
        // Only the answer that brings the count to exactly zero runs onDone, so onDone runs once.
        if (pending.decrementAndGet() == 0) onDone?.run()
    }
}
