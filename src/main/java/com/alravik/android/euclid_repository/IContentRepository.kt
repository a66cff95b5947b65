package com.alravik.android.euclid_repository

import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.data_rec_ai.models.MoreStoriesAbout
import com.alravik.android.data_rec_ai.models.RecAiFront

/**
 * Content recommended by Rec AI, and the reader events that train it.
 */
interface IContentRepository {
    /** Loads a story related to the one in [request] and hands it to [listener]. */
    suspend fun getMoreStoriesAbout(
        request: MoreStoriesAbout.Request,
        listener: ContentRetrievalListener<List<Content>>,
        isCapiProd: Boolean,
        recAiBaseUrl: String
    )

    /** Loads the stories recommended for the reader in [request] and hands them to [listener]. */
    suspend fun getFrontRecommendedForYou(
        request: RecAiFront.Request,
        listener: ContentRetrievalListener<List<Content>>,
        isCapiProd: Boolean,
        recAiBaseUrl: String
    )

    /** Tells Rec AI that the reader [anonymousId] read [contentId] on [siteCode]. */
    suspend fun trainRecAi(contentId: String, clientId: String, anonymousId: String, siteCode: String)
}
