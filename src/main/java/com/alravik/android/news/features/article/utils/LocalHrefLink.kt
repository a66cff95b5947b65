/*
 * Span for '#' anchor links: a click hands the url minus its leading '#' to the handler, if one is
 * set.
 */
package com.alravik.android.news.features.article.utils

import android.view.View

class LocalHrefLink(var clickHandler: LocalHrefLinkClickHandler?, url: String, linkColor: Int) :
    Linkifier.LinkifierURLSpan(url, linkColor) {
    override fun onClick(widget: View) {
        clickHandler?.onLocalLinkClicked(url.removePrefix("#"))
    }

    companion object {
        fun isLocalLink(url: String) = url.startsWith("#")
    }
}
