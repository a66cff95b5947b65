/*
 * An immutable data class for AutoFragmentItem that Jackson builds through its constructor from
 * the metadata, fragmentID and parameters JSON keys.
 */
package com.alravik.android.content.news.articles.impl

import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.content.news.articles.entities.AutoFragmentItem
import com.alravik.android.content.news.articles.entities.AutoFragmentItemMetadata
import com.alravik.android.content.news.articles.entities.AutoFragmentItemParameter

data class AutoFragmentItemImpl(@param:JsonProperty("metadata") override val metadata: AutoFragmentItemMetadata,
                                @param:JsonProperty("fragmentID") override val fragmentID: String,
                                @param:JsonProperty("parameters") override val parameters: List<AutoFragmentItemParameter>) : AutoFragmentItem
