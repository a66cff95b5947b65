/*
 * Forwards each request. When the network throws IOException or the answer is 5xx, it repeats the
 * request with FORCE_CACHE; a successful cached response replaces the failure, otherwise the
 * original exception or response goes on, and the response not returned is closed.
 */
package com.alravik.android.core_networking

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * When the network fails, or the server answers with an error, for a request that may use the
 * cache, answers from the HTTP cache whatever the age of the cached response, if there is one.
 */
class StaleIfErrorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Requests that forbid storage or already ask only for the cache pass straight through.
        if (request.cacheControl.noStore || request.cacheControl.onlyIfCached) {
            return chain.proceed(request)
        }
        val staleRequest = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build()
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            // The cache lookup follows the same chain, so a failed lookup is closed and the
            // original IOException is rethrown.
            val cached = chain.proceed(staleRequest)
            if (cached.isSuccessful) return cached
            cached.close()
            throw e
        }
        // Only 5xx counts as a server failure; a 404, for example, is returned as it is.
        if (response.code < 500) return response
        val cached = chain.proceed(staleRequest)
        if (!cached.isSuccessful) {
            cached.close()
            return response
        }
        response.close()
        return cached
    }
}
