package com.alravik.android.content.news.articles.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * What kind of fragment an AutoFragmentItem is.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AutoFragmentItemMetadata(val id: String = "")
