/*
 * A single-method interface, so Kotlin callers can pass a lambda.
 */
package com.alravik.android.news.features.article.utils

/** Told when a reader taps a link to an anchor within the article, with the anchor's name. */
fun interface LocalHrefLinkClickHandler {
    fun onLocalLinkClicked(refId: String)
}
