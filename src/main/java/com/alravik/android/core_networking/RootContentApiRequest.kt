/*
 * Base class for a content API request that is also its own OkHttp callback: a subclass starts the
 * call in networkRequest, and the unwrapped response payload reaches handleSuccess. When the HTTP
 * cache answered, onResponse first tries ObjectCache for an already built result. parseResponse
 * converts a payload to the intermediate type and then, through determineResult, to T on the
 * shared parser executor. Errors go through handleFailure, which may deliver a stale cached T, and
 * the canceled flag stops delivery on every path that checks it.
 */
package com.alravik.android.core_networking

import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.Parser
import com.alravik.android.content.Transformer
import java.io.IOException
import java.util.concurrent.ExecutorService
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

abstract class RootContentApiRequest<IntermediateType: Any, T: Any> (val key: String? = null, val cachePolicy: ContentRetriever.CachePolicy = ContentRetriever.CachePolicy.UNCACHED,
                                                                  private val cacheLifetime: Long = 0L,
                                                                  private val intermediateType: Class<IntermediateType>,  val type: Class<T>,
                                                                  val listener: ContentRetrievalListener<T>? = null,
                                                                  val transformer: Transformer<IntermediateType,T>? = null):
        CancelableRetrofitRequest, Callback {

    /**
     * Set by cancel; onResponse, parseResponse and handleFailure check it before delivering
     * anything.
     */
    var canceled = false
    val mapper = Parser.getObjectMapper()
    val executor:ExecutorService = Parser.getParserExecutor()

    /**
     * The listener is only told to cancel when it is itself a CancelableRequest; otherwise only
     * the flag changes.
     */
    override fun cancel() {
        (listener as? CancelableRequest)?.cancel()
        canceled = true

    }

    /**
     * Returns this request so the caller can cancel it later.
     */
    override fun submit(): CancelableRequest {
        networkRequest()
        return this
    }

    override fun isCanceled(): Boolean {
       return canceled
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            // Returning inside use still closes the response.
            if (canceled) return

            if (!response.isSuccessful) {
                handleFailure(IOException(response.message))
                return
            }

            var result: Any?

            if (this.key != null &&  cachePolicy.writeCache() && !type.equals(Map::class.java) && response.cacheResponse != null) {
                // Either no network response, or cache revalidation response - check to see if cached result is still good
                val cacheStillValid = response.networkResponse == null || (response.networkResponse != null && response.networkResponse!!.code == 304)
                // Cases: no network response means the cache is used as is; a 304 means the cache
                // is used and its expiry is extended by cacheLifetime; a 200 gives a null result,
                // so the body is parsed instead.
                val updateCacheWithResult =  cachePolicy.writeCache() && (response.networkResponse != null && response.networkResponse!!.code == 304)

                result = if (cacheStillValid) ObjectCache.getCachedResult(key) else null
                if (result != null && updateCacheWithResult) {
                    ObjectCache.updateCachedResult(key, cacheExpiration(cacheLifetime))
                }
            } else {
                result = null
            }

            // No usable cached object, so the body is read as a ContentApiResponse; a parse
            // IOException is printed and becomes null, which ends in the 404 failure below.
            if (result == null) {
                val apiResponse: ContentApiResponse? = response.body?.let {
                    try {
                        mapper.readValue(it.charStream(), ContentApiResponse::class.java)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        null
                    }
                }
                val data = apiResponse?.data
                val responseObject: Any? = data?.response
                // Only a non-null data.response reaches the subclass; a missing body, data or
                // response all count as not found.
                if (responseObject != null) {
                    handleSuccess(responseObject)
                } else {
                    handleFailure(IOException("404 - not found"))
                }
            }  else {
                // A cached hit is handed to the listener on the parser executor rather than on the
                // OkHttp callback thread.
                executor.submit {
                    if (result != null) {
                        // A cached object of another class is never cast; it is reported as not
                        // found.
                        if (type.isAssignableFrom(result.javaClass)) {
                            val typedResult = type.cast(result)
                            if (typedResult != null && listener != null) {
                                listener?.onResponse(typedResult)
                            } else {
                                handleFailure(IOException("404 - not found"))
                            }
                        } else {
                            // Cache entry exists but is the wrong type
                            handleFailure(IOException("404 - not found"))
                        }
                    } else {
                        handleFailure(IOException("404 - not found"))
                    }
                }
            }
        }
    }



    /**
     * Runs on the executor, so this returns at once; conversion or determineResult exceptions are
     * reported only when the request has not been canceled.
     */
    fun parseResponse (data: Any) {
        executor.submit {
            try {
                val intermediateObject: IntermediateType = mapper.convertValue(data, intermediateType);
                // The result is built only for a live request with a listener.
                if (!canceled && listener != null) {
                    listener?.onResponse(determineResult(
                            intermediateObject, key, cachePolicy, cacheLifetime,
                             null, type, transformer))
                }
            } catch (e: Exception) {
                if (!canceled) {
                    handleFailure(e);
                }
            }
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        handleFailure(e)
    }

    abstract fun handleSuccess (result: Any)
    abstract fun networkRequest()

    /**
     * Does nothing once canceled.
     */
    fun handleFailure (t: Throwable) {
        if (!canceled) {


            val error = ContentRetriever.convertRetrofitThrowable(t)
            var result: Any?

            // If read from cache failed - and an object of the specified result type was previously cached (ex: previously
            // cached a transformed model object) - and cache policy allows - then return it as the result.
            if (cachePolicy.staleReadOnError() && !this.type.equals(Map::class.java)) {
                val key = this.key

                result = if (key != null) ObjectCache.getCachedResult(this.key, null) else null

                // A stale object is delivered only when it is an instance of T.
                if (result != null && type.isInstance(result)) {
                    // The cached object is delivered only when it is verified to be of type T.
                    listener?.onResponse(type.cast(result));
                    return
                }
            }

            // With no listener the error is dropped.
            listener?.onError(error)
        }
    }
}
