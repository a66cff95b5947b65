/*
 * Turns a raw Gup user response into a GupUser and passes both the parsed user and its JSON text
 * to a GupListener. Parse failures and network errors both end in the same non-network,
 * non-fail-open error.
 */
package com.alravik.android.subscriptions

import androidx.annotation.WorkerThread
import com.alravik.android.content.gup.entities.GupUser
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.alravik_user_platform.GupContent
import java.io.ByteArrayInputStream
import java.io.UnsupportedEncodingException

internal class GupUserListener constructor(private val listener: GupListener, private val featureName: String? = null, private val url: String? = null) :
    ContentRetrievalListener<ByteArray> {

    @WorkerThread
    override fun onResponse(data: ByteArray) {
        GupContent.deserializeGupUser(ByteArrayInputStream(data))?.let { user: GupUser ->
            // Puzzle users without licenses are re-requested from the given url
            if (featureName == "puzzle" && user.licenses.isNullOrEmpty() && url != null) {
                // The new listener has no url, so a puzzle user without licenses is re-requested
                // at most once.
                GupContent.requestUserDataRaw(url, GupUserListener(listener, featureName))
                return@onResponse
            }
            try {
                val jsonUser = String(data, charset("UTF-8"))
                listener.onSuccess(user, jsonUser, featureName)
                return@onResponse
            } catch (ignored: UnsupportedEncodingException) {
            }
        }
        // Reached when parsing returns null or UTF-8 decoding throws.
        onError(Exception("Gup User parse failure"))
    }

    override fun onError(e: Exception) {
        // The exception is dropped; every failure is reported the same way.
        listener.onError(failOpen = false, isNetworkError = false)
    }
}
