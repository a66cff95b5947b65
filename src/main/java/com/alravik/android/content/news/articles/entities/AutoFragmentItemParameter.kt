package com.alravik.android.content.news.articles.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * One parameter of an AutoFragmentItem.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AutoFragmentItemParameter(val key: String = "", val value: String = "")
