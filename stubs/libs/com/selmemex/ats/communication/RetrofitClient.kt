// Stand-in for the SelmeMex ATS SDK, which no registry here serves: its client
// for the deals service, at the given base URL (the stand-in server here).
package com.selmemex.ats.communication

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.selmemex.ats.model.BloomFilterResponse
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface BloomFilterService {
    /** The deals active for the configuration. */
    @GET("files/ats/deals/{configurationId}.json")
    suspend fun getActiveDeals(
        @Header("sdk-access-key") apiKey: String?,
        @Path("configurationId") configurationId: String
    ): Response<List<BloomFilterResponse>>
}

class RetrofitClient(baseUrl: String) {
    private val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(JacksonConverterFactory.create(jacksonObjectMapper()))
        .build()

    fun getBloomFilterService(): BloomFilterService = retrofit.create(BloomFilterService::class.java)
}
