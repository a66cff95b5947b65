/*
 * determineIntent picks the screen from the first path segment of the link. An empty path is an
 * error, and "story" waits for the story to load before giving an intent. "enewspaper" gives the
 * main-screen intent at once, and any other segment must name a navigation module. The listener
 * hears exactly one of onIntentDetermined or onError per call, either before determineIntent
 * returns or later from the story load. fromDeepLink is a separate process-wide flag that callers
 * set and read.
 */
package com.alravik.android.news.features.deeplinks

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.loadContent
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.news.R
import com.alravik.android.news.features.article.ActivityArticle
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.utils.StringTags

/**
 * Turns the links the app is opened with into the intents of its screens: a story link opens the
 * story once it has loaded, a section's link the main screen on that section, the eNewspaper's
 * link (such as the former print readers' /enewspaper/?utm_campaign=quadevia_migration) the main
 * screen on the eNewspaper tab, which gets the link's query.
 */
object DeepLinkUtilities {

    /** Told the intent of a link's screen, or why there is none. */
    interface ResponseListener {
        fun onIntentDetermined(intent: Intent)

        fun onError(exception: Exception)
    }

    /**
     * Matched against the first path segment with plain string equality, so case must match.
     */
    private const val STORY_SEGMENT = "story"
    private const val E_NEWSPAPER_SEGMENT = "enewspaper"

    /**
     * Volatile and global. Nothing in this object resets it, so whoever sets it must also clear
     * it.
     */
    @Volatile
    private var fromDeepLink = false

    /** Whether the screen on show was opened from a link. */
    @JvmStatic
    fun isFromDeepLink(): Boolean = fromDeepLink

    @JvmStatic
    fun setFromDeepLink(value: Boolean) {
        fromDeepLink = value
    }

    /**
     * Hands a redirect of the sign-in pages (a link of the app's own scheme) to the subscription
     * manager; false when [url] is not one.
     */
    @JvmStatic
    fun handleCustomTabsUrl(context: Context, url: String?): Boolean {
        if (url == null) return false
        val scheme = ApplicationConfiguration.getAppConfig(context).getDeepLinkCustomScheme(context)
        // && short-circuits, so the subscription manager sees only URLs whose scheme equals the
        // app's custom scheme.
        return Uri.parse(url).scheme == scheme && SubscriptionManager.handleCustomTabsPath(url)
    }

    /** Finds the screen of [url] and tells [listener] its intent, or the error. */
    @JvmStatic
    fun determineIntent(context: Context, url: String?, listener: ResponseListener) {
        // A link whose path is /story/abc gives ["story", "abc"]. Only the first segment chooses
        // the screen.
        val segments = url?.let { Uri.parse(it).pathSegments }.orEmpty()
        // A null link also yields empty segments, so both cases get the same error.
        if (url == null || segments.isEmpty()) {
            listener.onError(IllegalArgumentException("No screen for the link $url"))
        } else if (segments.first() == STORY_SEGMENT) {
            // The whole link is what loadContent is asked to load. The listener is called only
            // when that load answers, so this branch reports after determineIntent has returned.
            loadContent(false, url, "", ContentRetriever.CachePolicy.PREFER_FRESH,
                ContentRetriever.DEFAULT_CACHE_LIFETIME.toInt(), true, true,
                object : ContentRetrievalListener<Content> {
                    override fun onResponse(data: Content) = listener.onIntentDetermined(
                        ActivityArticle.getLaunchIntent(context, data.id, data.cst.orEmpty(), "", null, null, data.cst))

                    override fun onError(e: Exception) = listener.onError(e)
                })
        } else if (segments.first() == E_NEWSPAPER_SEGMENT) {
            // The main screen receives the link's raw query string, or an empty string when the
            // link has none. For example, /enewspaper/?a=b passes "a=b".
            listener.onIntentDetermined(Intent(context, ActivityNavigation::class.java)
                .putExtra(ActivityNavigation.EXTRA_FRONT_TARGET, E_NEWSPAPER_SEGMENT)
                .putExtra(StringTags.DEEP_LINK_QUERY, Uri.parse(url).query.orEmpty()))
        } else {
            // The intent carries the module's own name rather than the segment text. A segment
            // that names no module is an error.
            val module = NewsContent.getNavigation(context, R.raw.nav_config, null).getModuleByName(segments.first())
            if (module == null) {
                listener.onError(IllegalArgumentException("No screen for the link $url"))
            } else {
                listener.onIntentDetermined(Intent(context, ActivityNavigation::class.java)
                    .putExtra(StringTags.SECTION, module.name))
            }
        }
    }
}
