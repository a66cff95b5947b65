/*
 * Runs like a normal FutureTask, but first stores the id of the thread that runs it in
 * executorThreadId, so the executing thread can be identified later.
 */
package com.alravik.android.utils

import java.util.concurrent.Callable
import java.util.concurrent.FutureTask

class ThreadRecordingFutureTask<V> : FutureTask<V> {
    constructor(callable: Callable<V>) : super(callable)
    constructor(runnable: Runnable, result: V) : super(runnable, result)
    /**
     * Kotlin lambdas are passed through as Callable or Runnable by SAM conversion.
     */
    constructor(callable: () -> V) : super(callable)
    constructor(runnable: () -> Unit, result: V) : super(runnable, result)

    // Remembers which thread executes the task before running it.
    override fun run() {
        executorThreadId = Thread.currentThread().id
        super.run()
    }
}
