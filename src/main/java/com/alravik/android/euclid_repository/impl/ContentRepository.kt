/*
 * Fetches recommendations from the RecAi data source and turns the returned asset IDs into Content
 * through loadContentsList, reporting to a ContentRetrievalListener. Each call first initializes
 * the data source with a Retrofit instance, the stored environment tag and, for fetches, a base
 * URL. The attribution token from each successful RecAi call is saved in preferences and sent back
 * in the next trainRecAi request, so recommendation and training calls share that one piece of
 * state. Companion helpers build a repository from a bare Context.
 */
package com.alravik.android.euclid_repository.impl

import android.content.Context
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.invokeCallback
import com.alravik.android.content.news.articles.loadContentsList
import com.alravik.android.core_networking.ApiResponse
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.data_rec_ai.RecAiDataSource
import com.alravik.android.data_rec_ai.models.FeedRecAi
import com.alravik.android.data_rec_ai.models.MoreStoriesAbout
import com.alravik.android.data_rec_ai.models.RecAiAttribute
import com.alravik.android.data_rec_ai.models.RecAiFront
import com.alravik.android.data_rec_ai.models.RecAiProduct
import com.alravik.android.data_rec_ai.models.RecAiProductDetail
import com.alravik.android.data_rec_ai.models.RecAiUserInfo
import com.alravik.android.euclid_repository.IContentRepository
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.local_storage.PreferencesSynchKeeper

/**
 * recAiDataSource defaults to the RecAiDataSource object; passing another instance replaces the
 * source used for all RecAi calls.
 */
class ContentRepository(private val recAiDataSource: RecAiDataSource = RecAiDataSource, private val preferencesRepository: IPreferencesRepository) :
    IContentRepository {

    companion object {
        /**
         * Builds a fresh repository for this one call and delegates to it; the companion helpers
         * keep no instance between calls.
         */
        suspend fun getMoreStoriesAbout(
            context: Context,
            request: MoreStoriesAbout.Request,
            listener: ContentRetrievalListener<List<Content>>,
            isCapiProd: Boolean,
            recAiBaseUrl: String
        ) {
            val contentRepo =
                createContentRepo(context)
            contentRepo.getMoreStoriesAbout(request, listener, isCapiProd, recAiBaseUrl)
        }

        suspend fun getFrontRecommendedForYou(
            context: Context,
            request: RecAiFront.Request,
            listener: ContentRetrievalListener<List<Content>>,
            isCapiProd: Boolean,
            recAiBaseUrl: String
        ) {
            val contentRepo =
                createContentRepo(context)
            contentRepo.getFrontRecommendedForYou(request, listener, isCapiProd, recAiBaseUrl)
        }

        /**
         * Opens the two named SharedPreferences files in private mode and wraps them in a
         * PreferencesSynchKeeper, which PreferencesRepository then reads and writes through; each
         * call builds new objects.
         */
        fun createContentRepo(context: Context): ContentRepository {
            val preferencesFlutter = context.getSharedPreferences("StringTags.PREFERENCES",
                Context.MODE_PRIVATE
            )

            val sharedPreferencesFlutter = context.getSharedPreferences(
                "FlutterSharedPreferences",
                Context.MODE_PRIVATE
            )

            val preferencesSynchKeeper =
                PreferencesSynchKeeper(preferencesFlutter, sharedPreferencesFlutter)

            val preferencesRepository: IPreferencesRepository =
                PreferencesRepository(preferencesSynchKeeper)

            return ContentRepository(RecAiDataSource, preferencesRepository)
        }
    }

    override suspend fun getMoreStoriesAbout(
        request: MoreStoriesAbout.Request,
        listener: ContentRetrievalListener<List<Content>>,
        isCapiProd: Boolean,
        recAiBaseUrl: String
    ) {
        val retrofit = ContentRetriever.getRetrofit()
        // A missing environment tag is passed as an empty string; initialize runs before every
        // request, so each call uses the current tag and base URL.
        recAiDataSource.initialize(retrofit, preferencesRepository.getRecAiEnvironmentTag() ?: "", recAiBaseUrl)
        val result = recAiDataSource.getMoreStoriesAbout(request)
        // On failure the listener gets a plain Exception that carries no details from the
        // response.
        when (result) {
            is ApiResponse.Failure -> listener.onError(Exception())

            is ApiResponse.Success -> {
                // Saved before content loading starts, so the next trainRecAi call sends this
                // token whatever loadContentsList then reports.
                preferencesRepository.attributionToken = result.data.attributionToken
                // This response holds a single asset ID, wrapped in a one-element list;
                // loadContentsList reports results to the same listener.
                loadContentsList(
                    isCapiProd,
                    listOf(result.data.assetID),
                    listener = listener
                )
            }
        }
    }

    override suspend fun getFrontRecommendedForYou(
        request: RecAiFront.Request,
        listener: ContentRetrievalListener<List<Content>>,
        isCapiProd: Boolean,
        recAiBaseUrl: String
    ) {
        val retrofit = ContentRetriever.getRetrofit()
        recAiDataSource.initialize(retrofit, preferencesRepository.getRecAiEnvironmentTag() ?: "", recAiBaseUrl)
        val result = recAiDataSource.getFrontRecommendation(request)
        when (result) {
            is ApiResponse.Failure -> invokeCallback(true) { listener.onError(Exception()) }

            is ApiResponse.Success -> {
                preferencesRepository.attributionToken = result.data.attributionToken
                // This response already holds a list of asset IDs, which is passed on unchanged.
                loadContentsList(
                    isCapiProd,
                    result.data.assetIDs,
                    listener = listener
                )
            }
        }
    }

    override suspend fun trainRecAi(contentId: String, clientId: String, anonymousId: String, siteCode: String) {
        val retrofit = ContentRetriever.getRetrofit()
        // This initialize call passes no base URL, unlike the two fetches.
        recAiDataSource.initialize(retrofit, preferencesRepository.getRecAiEnvironmentTag() ?: "")
        // Sends the token saved by the last successful RecAi call, the content ID as a single
        // product, the site code and the anonymous ID.
        val request = FeedRecAi.Request(
            preferencesRepository.attributionToken,
            clientId,
            listOf(RecAiProductDetail(RecAiProduct(contentId))),
            RecAiAttribute(siteCode),
            RecAiUserInfo(anonymousId)
        )
        // A failure is ignored and leaves the stored token unchanged; a success replaces it with
        // this response's token, which the next request then sends.
        when(val result = recAiDataSource.feedRecommendationAi(request)) {
            is ApiResponse.Failure -> Unit
            is ApiResponse.Success -> {
                preferencesRepository.attributionToken = result.data.attributionToken
            }
        }
    }
}
