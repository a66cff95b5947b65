/*
 * Enqueues call and hands the whole body to the listener as bytes. On any failure it first runs
 * cacheCall synchronously and reports the original error only if that yields nothing. cacheCall
 * runs only from fail(), on the thread of the Retrofit callback.
 */
package com.alravik.android.core_networking

import com.alravik.android.content.CancelableRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads a response body as bytes. When the network call fails and the policy allows stale results
 * on error, [cacheCall] (a cache-only call for the same URL) answers instead.
 */
class RawRetrofitRequest(
    private val call: Call<ResponseBody>,
    private val cachePolicy: ContentRetriever.CachePolicy,
    private val cacheCall: Call<ResponseBody>,
    private val listener: ContentRetrievalListener<ByteArray>
) : CancelableRetrofitRequest {

    override fun submit(): CancelableRequest {
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Once the call is canceled, its callbacks report nothing.
                if (call.isCanceled) return
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    // use() closes the body after reading it; a 2xx response with a null body
                    // takes the error path.
                    listener.onResponse(body.use { it.bytes() })
                } else {
                    fail(ContentRetriever.convertRetrofitErrorResponse(response))
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                if (!call.isCanceled) fail(ContentRetriever.convertRetrofitThrowable(t))
            }
        })
        return this
    }

    private fun fail(error: Exception) {
        // Unlike CachingRetrofitRequest, a policy that reads stale always tries the fallback here
        // as well.
        if (cachePolicy.staleReadOnError() || cachePolicy.staleRead()) {
            val cached = try {
                // execute() blocks the callback thread; a non-2xx answer, a missing body or any
                // exception gives null, and the original error is reported.
                cacheCall.execute().takeIf { it.isSuccessful }?.body()?.use { it.bytes() }
            } catch (e: Exception) {
                null
            }
            if (cached != null) {
                listener.onResponse(cached)
                return
            }
        }
        listener.onError(error)
    }

    /**
     * Canceling stops the network call, after which its callbacks stay silent.
     */
    override fun cancel() {
        call.cancel()
    }

    override fun isCanceled(): Boolean = call.isCanceled
}
