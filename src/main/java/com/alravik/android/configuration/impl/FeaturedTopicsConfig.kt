package com.alravik.android.configuration.impl

import com.alravik.android.configuration.entities.SuggestedTopic
import com.alravik.android.content.news.articles.entities.Topic
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A featured set of topics, found by its tag: the topics and the texts of the featured tab and
 * links.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FeaturedTopicsConfig(
    @field:JsonProperty("featuredTopicsTag")
    val featuredTopicsTag: String = "",
    @field:JsonProperty("featuredTopicsTitle")
    val featuredTopicsTitle: String = "",
    @field:JsonProperty("featuredTopicsTabLabel")
    val featuredTopicsTabLabel: String = "",
    @field:JsonProperty("featuredTopicsMessage")
    val featuredTopicsMessage: String = "",
    @field:JsonProperty("featuredTopicsSeeAllText")
    val featuredTopicsSeeAllText: String = "",
    @field:JsonProperty("featuredTopics")
    val featuredTopics: List<Topic> = emptyList(),
    @field:JsonProperty("allFeaturedTopics")
    val allFeaturedTopics: List<SuggestedTopic> = emptyList(),
    @field:JsonProperty("featuredTrendingTopics")
    val featuredTrendingTopics: List<SuggestedTopic> = emptyList()
)
