package com.alravik.android.configuration.entities

import com.alravik.android.configuration.impl.FeaturedTopicsConfig
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The topics offered to readers to follow: suggested, trending, and the featured sets.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SuggestedTopicsConfig(
    @field:JsonProperty("suggestedTopics")
    val suggestedTopics: List<SuggestedTopic> = emptyList(),
    @field:JsonProperty("trendingTopics")
    val trendingTopics: List<SuggestedTopic> = emptyList(),
    @field:JsonProperty("featuredTopicsConfigs")
    val featuredTopicsConfigs: List<FeaturedTopicsConfig> = emptyList()
)
