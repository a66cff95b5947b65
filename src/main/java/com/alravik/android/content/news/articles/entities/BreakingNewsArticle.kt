package com.alravik.android.content.news.articles.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date

/**
 * A breaking news banner, pointing at the asset it is about.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BreakingNewsArticle(
    val id: String = "",
    @param:JsonProperty("isBreakingNews")
    @get:JsonProperty("isBreakingNews")
    val isBreakingNews: Boolean = false,
    val associatedAssetId: String = "",
    val headline: String = "",
    val dateCreated: Date? = null,
    val dateModified: Date? = null
)
