/*
 * Builds one Retrofit service lazily for the GUP endpoints. It exposes that service, a parser for
 * user responses, and a shortcut that fetches raw user data through GupContentKt. The service has
 * no converter factory, so it takes and returns OkHttp bodies unchanged. Each request is created
 * on the current shared client at the moment of the call.
 */
package com.alravik.android.alravik_user_platform

import com.alravik.android.content.Parser
import com.alravik.android.content.gup.entities.GupUser
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import java.io.IOException
import java.io.InputStream
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Access to the GUP (user platform) services: its HTTP service and the parsing of its users.
 * The login and user URLs come from the configuration, so every call names an absolute URL.
 */
object GupContent {

    /**
     * The GUP endpoints, called with absolute URLs on the app's shared OkHttp client.
     */
    interface GupService {
        @GET
        fun get(@Url url: String, @HeaderMap headers: Map<String, String>): Call<ResponseBody>

        @POST
        fun post(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: RequestBody): Call<ResponseBody>
    }

    /**
     * The client is looked up per call, so the service can be made before the content
     * networking has started. The base URL is never used: every call passes an absolute URL.
     */
    private val service: GupService by lazy {
        // Retrofit.Builder.build requires a base URL even though @Url replaces it on every call.
        Retrofit.Builder()
            .baseUrl("https://gup.invalid/")
            .callFactory { request ->
                val client = ContentRetriever.okHttpClient ?: run {
                    ContentRetriever.getRetrofit()
                    ContentRetriever.okHttpClient!!
                }
                client.newCall(request)
            }
            .build()
            .create(GupService::class.java)
    }

    @JvmStatic
    fun getGupService(): GupService = service

    /**
     * Reads a GUP user; null when the input is not one.
     */
    @JvmStatic
    fun deserializeGupUser(input: InputStream): GupUser? =
        try {
            // Only IOException maps to null; any other exception from the parser reaches the
            // caller.
            Parser.objectMapper.readValue(input, GupUser::class.java)
        } catch (e: IOException) {
            null
        }

    /**
     * Loads the user data at [url] uncached and hands its raw bytes to [listener].
     */
    @JvmStatic
    fun requestUserDataRaw(url: String, listener: ContentRetrievalListener<ByteArray>) {
        // Uses a fresh GupContentKt and no extra headers, so the result arrives through
        // ByteCallback exactly as with GupContentKt.get.
        GupContentKt(service).get(url, emptyMap(), listener)
    }
}
