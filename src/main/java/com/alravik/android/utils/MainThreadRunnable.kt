/*
 * Runs whichever of three optional callbacks are set, in the order function, cancelableFunction,
 * runnable, on the main thread: directly if already there, otherwise by posting to the main
 * looper.
 */
package com.alravik.android.utils

import android.os.Handler
import android.os.Looper
import com.alravik.android.content.CancelableRequest

class MainThreadRunnable(
        val function: (() -> Unit)? = null,
        val cancelableFunction: (() -> CancelableRequest)? = null,
        val runnable: Runnable? = null
) : Runnable {
    /**
     * Stays null until the callbacks have run, so calling cancel() before then does nothing.
     */
    var cancelableRequest: CancelableRequest? = null

    override fun run() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            function?.invoke()
            cancelableRequest = cancelableFunction?.invoke()
            runnable?.run()
        } else {
            Handler(Looper.getMainLooper()).post {
                function?.invoke()
                cancelableRequest = cancelableFunction?.invoke()
                runnable?.run()
            }
        }
    }

    fun cancel() {
        cancelableRequest?.cancel()
    }
}
