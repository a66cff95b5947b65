/*
 * Fetches the Top Stories front and writes its first headlines into every home-screen widget of a
 * given provider. refreshTopStoriesWidgets looks up the front's name in the navigation config and
 * loads that front. It builds one RemoteViews from the layout, pushes it to all widget ids at
 * once, and reports success or failure through done. WidgetJobService and WidgetWorker call it and
 * turn a failure into a retry.
 */
package com.alravik.android.news.features.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.widget.RemoteViews
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.loadFront
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.news.R

/** The nav module whose front the widget shows: Top Stories. */
private const val TOP_STORIES_MODULE = "home"

/**
 * One view per headline, filled in this order; the array's size caps how many headlines the widget
 * shows.
 */
private val HEADLINE_VIEWS = intArrayOf(R.id.widget_headline_1, R.id.widget_headline_2, R.id.widget_headline_3)

/**
 * Loads the Top Stories front through the content API and shows its first headlines on every
 * widget of [widgetProviderClass]. [done] is told on the main thread whether the widgets were
 * updated.
 */
internal fun refreshTopStoriesWidgets(
    context: Context,
    widgetProviderClass: Class<*>,
    done: (Boolean) -> Unit
): CancelableRequest {
    val module = NewsContent.getNavigation(context, R.raw.nav_config).allModules
        .firstOrNull { it.name == TOP_STORIES_MODULE }
    // Uses the module's phone feed suffix first, then its url. It falls back to "news" when the
    // config has no home module or the module has neither value.
    val frontName = module?.attributes?.feedUrlSuffixPhone ?: module?.url ?: "news"
    return loadFront(true, frontName, object : ContentRetrievalListener<ContentFeed> {
        override fun onResponse(data: ContentFeed) {
            val headlines = data.contents.orEmpty().map {
                // A front-specific headline for the story's id overrides the story's own headline.
                data.contentsFrontHeadlines?.get(it.id) ?: it.headline
            }
            val views = RemoteViews(context.packageName, R.layout.widget_top_stories)
            // Missing headlines blank their view: with two stories, the third view gets an empty
            // string, and stories past the third are dropped.
            HEADLINE_VIEWS.forEachIndexed { index, viewId ->
                views.setTextViewText(viewId, headlines.getOrNull(index).orEmpty())
            }
            val widgetManager = AppWidgetManager.getInstance(context)
            // One update covers every widget id of the provider, so all instances show the same
            // headlines.
            widgetManager.updateAppWidget(
                widgetManager.getAppWidgetIds(ComponentName(context, widgetProviderClass)), views
            )
            done(true)
        }

        override fun onError(e: Exception) = done(false)
    }, null, ContentRetriever.CachePolicy.PREFER_FRESH, ContentRetriever.DEFAULT_CACHE_LIFETIME, null, false)
}
