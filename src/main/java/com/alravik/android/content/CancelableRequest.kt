/*
 * Lets a caller stop a pending load and check later whether it was stopped.
 */
package com.alravik.android.content

/**
 * A request that is under way and may be canceled.
 */
interface CancelableRequest {
    fun cancel()

    fun isCanceled(): Boolean
}
