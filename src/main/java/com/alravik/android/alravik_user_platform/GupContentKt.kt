/*
 * Wraps the shared GupService so that each GET or POST delivers a raw byte array, or an error, to
 * a ContentRetrievalListener. Both methods enqueue the call asynchronously with a ByteCallback.
 * ByteCallback reads and closes the body and sends each call to one of the listener's two methods.
 */
package com.alravik.android.alravik_user_platform

import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The GUP handler the subscription library is set up with: runs GUP requests on [gupService] and
 * hands each answer's bytes, or its failure, to a listener (on OkHttp's thread).
 */
class GupContentKt(val gupService: GupContent.GupService) {

    fun get(url: String, headers: Map<String, String>, listener: ContentRetrievalListener<ByteArray>) {
        gupService.get(url, headers).enqueue(ByteCallback(listener))
    }

    /**
     * Posts [json] as the request body.
     */
    fun post(url: String, headers: Map<String, String>, json: String, listener: ContentRetrievalListener<ByteArray>) {
        // toRequestBody encodes the string in the media type's charset, which here is UTF-8.
        gupService.post(url, headers, json.toRequestBody(JSON)).enqueue(ByteCallback(listener))
    }

    private class ByteCallback(private val listener: ContentRetrievalListener<ByteArray>) : Callback<ResponseBody> {
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            val body = response.body()
            if (response.isSuccessful && body != null) {
                val bytes = try {
                    // use closes the body even when reading fails, and the early return keeps a
                    // read error from also reaching onResponse.
                    body.use { it.bytes() }
                } catch (e: IOException) {
                    listener.onError(e)
                    return
                }
                listener.onResponse(bytes)
            } else {
                // Covers non-2xx answers, and also a 2xx with no body such as a 204, for which
                // Retrofit gives a null body.
                listener.onError(ContentRetriever.convertRetrofitErrorResponse(response))
            }
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            listener.onError(ContentRetriever.convertRetrofitThrowable(t))
        }
    }

    private companion object {
        val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
