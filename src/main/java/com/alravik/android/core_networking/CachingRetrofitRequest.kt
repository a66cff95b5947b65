/*
 * Runs a Retrofit call for a typed result, with the in-memory ObjectCache both before and after
 * it. submit() first asks the cache when the policy reads it and answers the listener at once on a
 * hit. Otherwise it enqueues the call, stores a successful body under key until now plus
 * cacheLifetime when the policy writes, and sends every error through fail(), which may answer
 * with a stale entry instead. Instances come only from BasicBuilder.
 */
package com.alravik.android.core_networking

import com.alravik.android.content.CancelableRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A typed call whose results are also kept in the in-memory [ObjectCache] under [key]: a policy
 * that reads the cache answers from a fresh entry without a call, one that writes it keeps each
 * result for the cache lifetime, and on errors a stale entry answers where the policy allows it.
 */
class CachingRetrofitRequest<T : Any> private constructor(
    private val key: String,
    private val call: Call<T>,
    private val cachePolicy: ContentRetriever.CachePolicy,
    private val cacheLifetime: Long,
    private val listener: ContentRetrievalListener<T>?
) : CancelableRetrofitRequest {

    /**
     * Defaults hold until withCaching or withListener replace them; both return the builder, so
     * settings chain before build().
     */
    class BasicBuilder<T : Any>(private val key: String, private val call: Call<T>) {
        private var cachePolicy = ContentRetriever.CachePolicy.UNCACHED
        private var cacheLifetime = 0L
        private var listener: ContentRetrievalListener<T>? = null

        /**
         * cacheLifetime is in milliseconds, because cacheExpiration adds it to
         * System.currentTimeMillis(); for example, 60000 keeps a result for one minute.
         */
        fun withCaching(cachePolicy: ContentRetriever.CachePolicy, cacheLifetime: Long) = apply {
            this.cachePolicy = cachePolicy
            this.cacheLifetime = cacheLifetime
        }

        fun withListener(listener: ContentRetrievalListener<T>?) = apply { this.listener = listener }

        fun build() = CachingRetrofitRequest(key, call, cachePolicy, cacheLifetime, listener)
    }

    override fun submit(): CancelableRequest {
        // A cache hit answers synchronously, on the caller's thread, before any network work, and
        // the returned request can still cancel the call that never ran. The read passes the
        // policy itself, so an expired entry answers here only if that policy accepts stale reads.
        @Suppress("UNCHECKED_CAST")
        val cached = if (cachePolicy.readCache()) ObjectCache.getCachedResult(key, cachePolicy) as? T else null
        if (cached != null) {
            listener?.onResponse(cached)
            return this
        }
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // A call canceled after its response arrived reports nothing to the listener.
                if (call.isCanceled) return
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    if (cachePolicy.writeCache()) {
                        ObjectCache.putCachedResult(key, body, cacheExpiration(cacheLifetime))
                    }
                    listener?.onResponse(body)
                } else if (response.isSuccessful) {
                    listener?.onError(Exception("empty response"))
                } else {
                    // A non-2xx response is turned into an Exception by ContentRetriever and goes
                    // through fail(), so a stale entry may answer it.
                    fail(ContentRetriever.convertRetrofitErrorResponse(response))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                if (!call.isCanceled) fail(ContentRetriever.convertRetrofitThrowable(t))
            }
        })
        return this
    }

    /**
     * Passing a null policy to getCachedResult accepts an entry of any age, so with
     * staleReadOnError even an entry that expired an hour ago reaches onResponse instead of the
     * error.
     */
    private fun fail(error: Exception) {
        @Suppress("UNCHECKED_CAST")
        val stale = if (cachePolicy.staleReadOnError()) ObjectCache.getCachedResult(key, null) as? T else null
        if (stale != null) listener?.onResponse(stale) else listener?.onError(error)
    }

    /**
     * Only the network call is canceled; a listener already answered from the cache has had its
     * result.
     */
    override fun cancel() {
        call.cancel()
    }

    override fun isCanceled(): Boolean = call.isCanceled
}
