/*
 * Runs work on one shared single-thread executor, either as plain background tasks or as tasks
 * that hop from that executor to the Android main thread. The maybe-variants ask isQueueActive
 * first. They queue the work only while the initializer or the previous task is unfinished, and
 * otherwise run it at once on the caller's thread. Each add function runs the work inline when it
 * is already on the executor thread.
 */
package com.alravik.android.utils

import com.alravik.android.content.CancelableRequest
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.FutureTask

// While the initializer or the last queued task is still running, the task is queued behind them;
// otherwise it runs right away.
fun maybeAddMainThreadTask(
        initializer: Future<*>?,
        lastTask: Future<*>?,
        runnable: Runnable
): Future<*>? {
    return if (isQueueActive(initializer, lastTask)) {
        addMainThreadTask(runnable)
    } else {
        runnable.run()
        null
    }
}

fun maybeAddMainThreadTask(
        initializer: Future<*>?,
        lastTask: Future<*>?,
        function: () -> Unit
): Future<*>? {
    return if (isQueueActive(initializer, lastTask)) {
        addMainThreadTask(function)
    } else {
        function()
        null
    }
}

fun maybeAddCancelableMainThreadRequest(
        initializer: Future<*>?,
        lastTask: Future<*>?,
        function: () -> CancelableRequest?
): CancelableRequest? {
    return if (isQueueActive(initializer, lastTask)) {
        addMainThreadRequest(function)
    } else {
        function()
    }
}

/**
 * A null future counts as finished, so with both null the work runs immediately.
 */
fun isQueueActive(initializer: Future<*>?, lastTask: Future<*>?) =
        (initializer != null && !initializer.isDone) || (lastTask != null && !lastTask.isDone)

private val taskExecutor: ExecutorService = Executors.newSingleThreadExecutor()

/**
 * Starts at -1, which matches no thread id, so until it is set every call submits to the executor.
 * Running inline on a match keeps a task from queuing behind the one already running on that
 * thread.
 */
@JvmField internal var executorThreadId = -1L

fun addBackgroundTask(function: () -> Unit): Future<*> {
    return if (Thread.currentThread().id == executorThreadId) {
        FutureTask(function, true).apply { run() }
    } else {
        taskExecutor.submit(ThreadRecordingFutureTask<Boolean>(function, true))
    }
}

fun addBackgroundTask(runnable: Runnable): Future<*> {
    return if (Thread.currentThread().id == executorThreadId) {
        FutureTask(runnable, true).apply { run() }
    } else {
        taskExecutor.submit(ThreadRecordingFutureTask<Boolean>(runnable, true))
    }
}

fun addMainThreadTask(runnable: Runnable): Future<*> {
    return if (Thread.currentThread().id == executorThreadId) {
        FutureTask(runnable, true).apply { run() }
    } else {
        // The executor only posts to the main looper, so this Future completes once posting is
        // done, not after the runnable runs. The inline path above runs the runnable on the
        // executor thread itself.
        taskExecutor.submit(ThreadRecordingFutureTask<Boolean>(MainThreadRunnable(runnable = runnable), true))
    }
}

fun addMainThreadTask(function: () -> Unit): Future<*> {
    return if (Thread.currentThread().id == executorThreadId) {
        FutureTask(function, true).apply { run() }
    } else {
        taskExecutor.submit(ThreadRecordingFutureTask<Boolean>(MainThreadRunnable(function = function), true))
    }
}

fun addMainThreadRequest(function: () -> CancelableRequest?): CancelableFutureTask {
    return CancelableFutureTask(function).also {
        if (Thread.currentThread().id == executorThreadId) {
            it.run()
        } else {
            taskExecutor.submit(it)
        }
    }
}
