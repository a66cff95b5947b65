/*
 * Front module settings that Jackson fills from JSON, ignoring unknown keys and giving any missing
 * key its default. The type string goes through FrontElementType.fromString, so a type the app
 * does not know becomes UNKNOWN rather than failing the read. Which other fields matter depends on
 * that type.
 */
package com.alravik.android.configuration.entities

import com.alravik.android.configuration.impl.FrontElementType
import com.alravik.android.content.news.articles.entities.Topic
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * One module of a front: its type, the main-feed position it goes at, its title and, by type,
 * its item count, embed (oembed modules) or topics (topics modules).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FrontModuleConfig(
    @field:JsonProperty("type")
    val type: FrontElementType = FrontElementType.UNKNOWN,
    @field:JsonProperty("position")
    val position: Int = 0,
    @field:JsonProperty("displayName")
    val displayName: String = "",
    @field:JsonProperty("itemCount")
    val itemCount: Int = 0,
    /**
     * The app features the module needs; null when it needs none.
     */
    @field:JsonProperty("requirements")
    val requirements: List<String>? = null,
    @field:JsonProperty("contentId")
    val contentId: String? = null,
    @field:JsonProperty("deepLinkUrl")
    val deepLinkUrl: String? = null,
    @field:JsonProperty("htmlUrl")
    val htmlUrl: String? = null,
    /**
     * The embed's height, as the embed gives it.
     */
    @field:JsonProperty("height")
    val height: String? = null,
    /**
     * The embed's margin in pixels; null or negative means the default margin.
     */
    @field:JsonProperty("padding")
    val padding: Int? = null,
    @field:JsonProperty("elevatedBorder")
    val elevatedBorder: Boolean = false,
    @field:JsonProperty("topics")
    val topics: List<Topic>? = null,
    /**
     * The featured-topics set whose topics replace this module's own.
     */
    @field:JsonProperty("featuredTopicsTag")
    val featuredTopicsTag: String? = null,
    /**
     * How long the caught-up module keeps the list of stories it froze, in minutes.
     */
    @field:JsonProperty("frozenMinutes")
    val frozenMinutes: Int = 0
) {
    /**
     * True only for a non-empty tag. For example, null or "" gives false, so the module keeps its
     * own topics, while "election" gives true.
     */
    fun useFeaturedTopicsList(): Boolean = !featuredTopicsTag.isNullOrEmpty()
}
