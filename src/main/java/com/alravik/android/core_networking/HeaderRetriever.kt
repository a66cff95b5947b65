/*
 * Fetches only a URL's response headers, on the IO dispatcher, reusing the shared OkHttpClient's
 * settings when one is set.
 */
package com.alravik.android.core_networking

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/** Reads the headers of a URL's response. */
object HeaderRetriever {
    /**
     * Sends a HEAD request to [url] without following redirects, so a redirect's "location" is
     * among the headers. The headers come by lower-case name; null when the request fails.
     */
    suspend fun suspendHeadRequest(url: String): Map<String, List<String>>? = withContext(Dispatchers.IO) {
        // newBuilder() keeps the shared client's connection pool and interceptors while turning
        // off redirects for this copy alone; without a shared client, a default client is used.
        val client = (ContentRetriever.okHttpClient ?: OkHttpClient()).newBuilder()
            .followRedirects(false)
            .followSslRedirects(false)
            .build()
        // IOException covers network failures and IllegalArgumentException covers a malformed URL;
        // both give null, and use() closes the response after its headers are read.
        try {
            client.newCall(Request.Builder().url(url).head().build()).execute().use { it.headers.toMultimap() }
        } catch (e: IOException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
