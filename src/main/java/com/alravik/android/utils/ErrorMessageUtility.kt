/*
 * Chooses between two string resources for a failure by walking the exception's cause chain.
 */
package com.alravik.android.utils

import android.content.Context
import com.alravik.android.news.R
import java.io.IOException

/**
 * The message a screen shows for a failed load.
 */
object ErrorMessageUtility {

    /** The reader's message for [e]: no connection for a network failure, else a general one. */
    @JvmStatic
    fun getErrorMessageWithException(context: Context?, e: Exception?): String {
        if (context == null) return ""
        // A null e gives an empty chain and so the general message. A wrapper whose cause is a
        // SocketTimeoutException, an IOException, gives the no-connection message.
        val cause = generateSequence(e as Throwable?) { it.cause }
        return context.getString(if (cause.any { it is IOException }) R.string.error_no_connection else R.string.error_dialog_message)
    }
}
