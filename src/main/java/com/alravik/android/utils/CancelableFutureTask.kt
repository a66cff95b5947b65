/*
 * Wraps a request-starting function in a FutureTask so an executor can run it. The volatile
 * canceled flag and request field let cancel() from any thread stop the work before or after it
 * starts.
 */
package com.alravik.android.utils

import com.alravik.android.content.CancelableRequest
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask

/**
 * A request queued on the task executor: when the task runs, [function] is started on the main
 * thread. Canceling it before then keeps the request from starting; canceling it after cancels the
 * request that [function] returned.
 */
class CancelableFutureTask(private val function: () -> CancelableRequest?) :
    FutureTask<Boolean>(Callable { true }), CancelableRequest {

    @Volatile
    private var canceled = false

    @Volatile
    private var request: CancelableRequest? = null

    override fun run() {
        executorThreadId = Thread.currentThread().id
        // A task that cancel(false) reached before it ran is already done, so nothing is started.
        if (isDone) return
        MainThreadRunnable(function = {
            if (!canceled) {
                // Checking canceled again after function() returns covers a cancel() that ran
                // while the request was being started, when request was still null.
                request = function().also { if (canceled) it?.cancel() }
            }
        }).run()
        super.run()
    }

    override fun cancel() {
        canceled = true
        cancel(false)
        request?.cancel()
    }

    override fun isCanceled(): Boolean = canceled
}
