/*
 * Base for JobService subclasses, each of which names its widget provider. Each job runs
 * refreshTopStoriesWidgets and holds the returned request so that a stop can cancel it.
 */
package com.alravik.android.news.features.widget

import android.app.job.JobParameters
import android.app.job.JobService
import com.alravik.android.content.CancelableRequest

/**
 * The scheduled job that refreshes the home-screen widgets of [widgetProviderClass] with the top
 * stories; a failed load asks the scheduler to retry.
 */
abstract class WidgetJobService : JobService() {
    abstract val widgetProviderClass: Class<*>

    private var request: CancelableRequest? = null

    override fun onStartJob(params: JobParameters): Boolean {
        request = refreshTopStoriesWidgets(this, widgetProviderClass) { updated ->
            jobFinished(params, !updated)
        }
        // Returns true because the load finishes later. The job keeps running until the callback
        // calls jobFinished, which asks for a reschedule only when the update failed.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        request?.cancel()
        // Returning true asks the scheduler to run the job again after it was stopped.
        return true
    }
}
