/*
 * Declares the shape that Jackson fills through AdditionalTopicsContentConfigImpl, named by
 * @JsonDeserialize.
 */
package com.alravik.android.configuration.entities

import com.fasterxml.jackson.databind.annotation.JsonDeserialize

/**
 * Topics whose content fills a followed-topics list that would otherwise come up short.
 */
@JsonDeserialize(`as` = AdditionalTopicsContentConfigImpl::class)
interface AdditionalTopicsContentConfig {
    val enabled: Boolean
    val topics: List<SuggestedTopic>
}
