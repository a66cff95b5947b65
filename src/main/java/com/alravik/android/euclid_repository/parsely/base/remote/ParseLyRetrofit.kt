package com.alravik.android.euclid_repository.parsely.base.remote

import com.alravik.android.content.Parser
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

/**
 * The Retrofit of the Parse.ly API, built on first use of [instance].
 */
object ParseLyRetrofit {
    /** The root of the Parse.ly API; read when [instance] is first used. */
    var baseUrl: String = "https://api.parsely.com/v2/"

    val instance: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient())
            .addConverterFactory(JacksonConverterFactory.create(Parser.getObjectMapper()))
            .build()
    }
}
