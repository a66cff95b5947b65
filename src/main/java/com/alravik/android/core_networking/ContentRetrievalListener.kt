/*
 * The request classes here call one of these two once for each finished, uncanceled request.
 */
package com.alravik.android.core_networking

/**
 * Receives the result of a content request: either the loaded data or the error that ended it.
 */
interface ContentRetrievalListener<T> {
    fun onResponse(data: T)

    fun onError(e: Exception)
}
