/*
 * Points the shared widget worker at TopStoriesWidgetProvider and passes the WorkManager context
 * and parameters straight to the base worker.
 */
package com.alravik.local.library.news.news_leader.ui.widget

import android.content.Context
import androidx.work.WorkerParameters

class WidgetWorker(context: Context, params: WorkerParameters) :
    com.alravik.android.news.features.widget.WidgetWorker(context, params) {
    override val widgetProviderClass: Class<*>
        get() = TopStoriesWidgetProvider::class.java
}
