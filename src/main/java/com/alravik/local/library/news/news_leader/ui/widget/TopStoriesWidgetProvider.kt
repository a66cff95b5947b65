/*
 * Keeps the top-stories widgets refreshed. onUpdate queues a one-off refresh. The system calls
 * onEnabled when the first widget is placed and onDisabled when the last is removed; these start
 * and stop the periodic job, and onDisabled also drops any queued refresh.
 */
package com.alravik.local.library.news.news_leader.ui.widget

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/**
 * The home-screen widget of the top stories. Each update the system asks for refreshes the widgets
 * at once through [WidgetWorker]; while any widget is placed, [WidgetJobService] refreshes them
 * periodically.
 */
class TopStoriesWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // appWidgetIds is ignored. Using REPLACE under one unique name cancels any refresh still
        // pending or running, so several updates in a row leave a single refresh.
        WorkManager.getInstance(context).enqueueUniqueWork(
            REFRESH_WORK, ExistingWorkPolicy.REPLACE, OneTimeWorkRequest.from(WidgetWorker::class.java)
        )
    }

    override fun onEnabled(context: Context) {
        // Runs every 30 minutes (1,800,000 ms), and only when some network is connected;
        // scheduling again under the same job id replaces the earlier job.
        context.getSystemService(JobScheduler::class.java).schedule(
            JobInfo.Builder(REFRESH_JOB_ID, ComponentName(context, WidgetJobService::class.java))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(TimeUnit.MINUTES.toMillis(REFRESH_MINUTES))
                .build()
        )
    }

    override fun onDisabled(context: Context) {
        context.getSystemService(JobScheduler::class.java).cancel(REFRESH_JOB_ID)
        WorkManager.getInstance(context).cancelUniqueWork(REFRESH_WORK)
    }

    companion object {
        private const val REFRESH_WORK = "top_stories_widget_refresh"
        private const val REFRESH_JOB_ID = 7301
        private const val REFRESH_MINUTES = 30L
    }
}
