/*
 * Loads one navigation module's fronts. The Builder derives the module's front name and, when that
 * name is non-empty, wraps it in a FrontFeedRetriever that is registered with MultiLoader as an
 * optional feed. load() starts a numbered load and reports back only if no later load() or
 * cancel() has changed loadNumber in the meantime. loadSecondaryFeed() fetches the LOCAL or
 * POPULAR module's front separately, caches it per section type and is checked against the same
 * counter. isInProgress, isComplete and isChanged describe only the most recent main load.
 */
package com.alravik.android.news.features.base.utils

import android.content.Context
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.content.news.articles.loadFront
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.news.R
import com.alravik.android.news.features.configuration.ApiEnvironmentManager
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.FeedRetriever
import com.alravik.android.utils.MultiLoader

/**
 * Loads the content of a nav module's front from the content API: its main feed, and on demand
 * the secondary feeds nested in it (the local front of the module of that kind in the nav).
 */
class NavModuleContentLoader private constructor(builder: Builder) : MultiLoader(builder) {

    /**
     * This is already the application context (see Builder), so holding it does not keep an
     * activity alive.
     */
    private val context: Context? = builder.context
    private val navModule: NavModule = builder.navModule
    private val mainFeedRetriever: FrontFeedRetriever? = builder.mainFeedRetriever
    /**
     * Holds one entry per section type. A newer secondary load replaces the old entry, and entries
     * survive later main loads.
     */
    private val secondaryFeeds = mutableMapOf<SectionType?, ContentFeed>()
    private var secondaryRequest: CancelableRequest? = null
    /**
     * A generation counter. load() and cancel() increment it, and each callback compares the value
     * it captured with the current one to drop stale results.
     */
    private var loadNumber = 0

    /** The front's own feed, once loaded. */
    val mainFeed: ContentFeed?
        get() = mainFeedRetriever?.feed

    var isInProgress = false
        private set

    var isComplete = false
        private set

    /** Whether the last load brought other contents than the load before it. */
    var isChanged = false
        private set

    /** Whether the module has a front of its own to load. */
    fun loadsMainFeedContent(): Boolean = mainFeedRetriever != null

    /** Loads the main feed under [cachePolicy]; [listener] hears of it when it is done. */
    fun load(cachePolicy: ContentRetriever.CachePolicy, listener: MultiLoaderListener) {
        // The previous ids are captured before loading, so the response can be compared with them.
        val before = mainFeed?.contents?.map { it.id }
        mainFeedRetriever?.cachePolicy = cachePolicy
        isInProgress = true
        isComplete = false
        // This number identifies the load. A later load() or cancel() changes loadNumber, and this
        // load's callbacks then do nothing.
        val number = ++loadNumber
        load(object : MultiLoaderListener {
            override fun onResponse(loader: MultiLoader) {
                if (finish(number)) {
                    // The load counts as changed when the ids differ in content or order, or when
                    // there was no previous feed. For example, [a,b] followed by [b,a] is changed,
                    // while [a,b] followed by [a,b] is not.
                    isChanged = mainFeed?.contents?.map { it.id } != before || before == null
                    listener.onResponse(loader)
                }
            }

            override fun onError(loader: MultiLoader, e: Exception) {
                if (finish(number)) {
                    listener.onError(loader, e)
                }
            }
        })
    }

    /**
     * For a stale callback this returns false and leaves the flags untouched. For the current load
     * it sets isComplete, and it does so after errors as well.
     */
    private fun finish(number: Int): Boolean {
        if (number != loadNumber) {
            return false
        }
        isInProgress = false
        isComplete = true
        return true
    }

    /** Stops the load under way; its listener is not told. */
    fun cancel() {
        // The counter is bumped first, so any response already in flight fails its generation
        // check. isComplete keeps its previous value.
        loadNumber++
        mainFeedRetriever?.cancel()
        secondaryRequest?.cancel()
        isInProgress = false
    }

    fun getSecondaryFeed(sectionType: SectionType?): ContentFeed? = secondaryFeeds[sectionType]

    fun getSecondaryFeedSize(sectionType: SectionType?): Int = secondaryFeeds[sectionType]?.contents?.size ?: 0

    /**
     * Loads the feed nested in the front for [sectionType]: the front of the nav's module of
     * that kind.
     */
    fun loadSecondaryFeed(sectionType: SectionType?, cachePolicy: ContentRetriever.CachePolicy,
                          listener: MultiLoaderListener) {
        val context = context
        // Only LOCAL and POPULAR map to a nav type. Any other type leaves navType null, so no
        // module matches and the listener receives an error.
        val navType = when (sectionType) {
            SectionType.LOCAL -> NavModule.NavType.LOCAL
            SectionType.POPULAR -> NavModule.NavType.POPULAR
            else -> null
        }
        // Reads the bundled nav config and takes the first module of the matching type, whichever
        // module this loader was built for.
        val module = context?.let { NewsContent.getNavigation(it, R.raw.nav_config).allModules }
            ?.firstOrNull { navType != null && it.navigationType == navType }
        // The error is delivered synchronously, before this method returns.
        if (context == null || module == null) {
            listener.onError(this, IllegalArgumentException("No front for $sectionType in ${navModule.name}"))
            return
        }
        // The number is captured without incrementing it. A secondary load is therefore dropped by
        // a later load() or cancel(), but it never invalidates the main load.
        val number = loadNumber
        secondaryRequest = loadFront(ApiEnvironmentManager.isProduction(context), frontName(module),
            object : ContentRetrievalListener<ContentFeed> {
                override fun onResponse(data: ContentFeed) {
                    if (number != loadNumber) return
                    secondaryFeeds[sectionType] = data
                    listener.onResponse(this@NavModuleContentLoader)
                }

                override fun onError(e: Exception) {
                    if (number != loadNumber) return
                    listener.onError(this@NavModuleContentLoader, e)
                }
            }, siteCode(context), cachePolicy, ContentRetriever.DEFAULT_CACHE_LIFETIME, null, false)
    }

    /** The main feed: the front of the module, kept as last loaded. */
    internal class FrontFeedRetriever(context: Context, private val frontName: String) :
        FeedRetriever<ContentFeed>(context) {
        /**
         * The outer load() sets this before each run, so the fetch that follows uses it.
         */
        var cachePolicy = ContentRetriever.CachePolicy.PREFER_FRESH
        private var request: CancelableRequest? = null
        val feed: ContentFeed?
            get() = data

        /**
         * The request is kept so that cancel() can stop it.
         */
        override fun load(): CancelableRequest? {
            request = loadFront(ApiEnvironmentManager.isProduction(appContext), frontName, this,
                siteCode(appContext), cachePolicy, ContentRetriever.DEFAULT_CACHE_LIFETIME, null, false)
            return request
        }

        /** The front as last loaded is all this feed keeps. */
        override fun get() {}

        /**
         * Hands back the last loaded feed, which is null before the first success.
         */
        override fun failureRecovery(): ContentFeed? = data

        override fun isActive(): Boolean = true

        fun cancel() {
            request?.cancel()
        }
    }

    class Builder(context: Context?, internal val navModule: NavModule, internal val localPropertyAppId: String?) :
        MultiLoader.Builder() {
        /**
         * Taking applicationContext means the loader never holds an activity.
         */
        internal val context: Context? = context?.applicationContext
        /**
         * There is no retriever when the context is null or the front name is empty. In that case
         * loadsMainFeedContent() is false and mainFeed stays null.
         */
        internal val mainFeedRetriever: FrontFeedRetriever? =
            this.context?.let { appContext -> frontName(navModule).takeIf { it.isNotEmpty() }?.let { FrontFeedRetriever(appContext, it) } }

        override fun build(): NavModuleContentLoader {
            // Registers the retriever, if present, before the loader is constructed, because the
            // loader reads it back from this builder.
            withOptionalFeeds(listOfNotNull(mainFeedRetriever))
            return NavModuleContentLoader(this)
        }
    }

    /**
     * frontName falls back to url when feedUrlSuffixPhone is null or empty, and a null url gives
     * an empty name, which makes the Builder skip the main feed.
     */
    private companion object {
        /** A module's front: the feed its attributes name for phones, else its url. */
        fun frontName(navModule: NavModule): String =
            navModule.attributes?.feedUrlSuffixPhone?.takeIf { it.isNotEmpty() } ?: navModule.url.orEmpty()

        fun siteCode(context: Context): String? = ApplicationConfiguration.getAppConfig(context).siteCode
    }
}
