/*
 * Pairs a fragment id with metadata naming its kind and key-value parameters; AutoFragment reads
 * its items as AutoFragmentItemImpl.
 */
package com.alravik.android.content.news.articles.entities

/**
 * A fragment that the app inserts into a story, such as a recommendation unit.
 */
interface AutoFragmentItem {
    val metadata: AutoFragmentItemMetadata
    val fragmentID: String
    val parameters: List<AutoFragmentItemParameter>
}
