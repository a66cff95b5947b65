/*
 * Runs the widget refresh as a coroutine worker, suspending doWork until refreshTopStoriesWidgets
 * reports back.
 */
package com.alravik.android.news.features.widget

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The WorkManager worker that refreshes the home-screen widgets of [widgetProviderClass] with the
 * top stories; a failed load is retried.
 */
abstract class WidgetWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    abstract val widgetProviderClass: Class<*>

    override suspend fun doWork(): Result = suspendCancellableCoroutine { continuation ->
        val request = refreshTopStoriesWidgets(applicationContext, widgetProviderClass) { updated ->
            continuation.resume(if (updated) Result.success() else Result.retry())
        }
        // If WorkManager stops the work, the coroutine is cancelled and the pending content
        // request is cancelled with it.
        continuation.invokeOnCancellation { request.cancel() }
    }
}
