package com.alravik.android.content.news.articles.entities

import com.alravik.android.content.news.articles.impl.AutoFragmentItemImpl
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

/**
 * The fragments that a story offers to have inserted into it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AutoFragment(
    @field:JsonDeserialize(contentAs = AutoFragmentItemImpl::class)
    val autofragments: List<AutoFragmentItem> = emptyList()
)
