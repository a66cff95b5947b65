/*
 * Ties the shared widget job service to TopStoriesWidgetProvider by overriding
 * widgetProviderClass.
 */
package com.alravik.local.library.news.news_leader.ui.widget

class WidgetJobService : com.alravik.android.news.features.widget.WidgetJobService() {
    override val widgetProviderClass: Class<*>
        get() = TopStoriesWidgetProvider::class.java
}
