/*
 * Holds one Retrofit client for the Parse.ly API, built lazily from baseUrl. Its requests go
 * through the tests' interceptor when that is enabled, and its JSON is read with the app's shared
 * Jackson mapper.
 */
package com.alravik.android.euclid_repository.parsely.base.remote

import com.alravik.android.content.Parser
import com.alravik.android.core_networking.ContentRetriever
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

/**
 * The Retrofit of the Parse.ly API, built on first use of [instance].
 */
object ParseLyRetrofit {
    /** The root of the Parse.ly API, as the app's settings name it (ParseLyModule); read when [instance] is first used. */
    lateinit var baseUrl: String

    /**
     * The client is built on the first read, so baseUrl must be set before then. Later changes to
     * baseUrl have no effect, and reading instance while baseUrl is unset throws.
     */
    val instance: Retrofit by lazy {
        // Like the app's other clients, it takes the tests' interceptor when they set one (ContentRetriever).
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            ContentRetriever.testInterceptor?.takeIf { ContentRetriever.useTestInterceptors }?.intercept(chain)
                ?: chain.proceed(chain.request())
        }
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client.build())
            .addConverterFactory(JacksonConverterFactory.create(Parser.getObjectMapper()))
            .build()
    }
}
