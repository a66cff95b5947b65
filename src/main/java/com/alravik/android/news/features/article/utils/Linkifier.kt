/*
 * Rewrites the URLSpans of article text into spans that draw in the article's link colour,
 * splitting them by whether LocalHrefLink.isLocalLink accepts the address.
 */
package com.alravik.android.news.features.article.utils

import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.URLSpan

/**
 * Turns the links of article text into the article's own link spans: an anchor within the page
 * ("#name") becomes a [LocalHrefLink], any other address a [LinkifierURLSpan], both drawn in the
 * link colour.
 */
object Linkifier {

    /** Replaces each plain [URLSpan] of [text] with the article link span for its address. */
    @JvmStatic
    fun linkify(text: Spannable, linkColor: Int) {
        for (link in text.getSpans(0, text.length, URLSpan::class.java)) {
            // Spans already rewritten are skipped, so running linkify twice on the same text
            // changes nothing.
            if (link is LinkifierURLSpan) continue
            val start = text.getSpanStart(link)
            val end = text.getSpanEnd(link)
            // Bounds are read before removal, as getSpanStart gives -1 once the span is gone.
            text.removeSpan(link)
            val span = if (LocalHrefLink.isLocalLink(link.url)) {
                LocalHrefLink(null, link.url, linkColor)
            } else {
                LinkifierURLSpan(link.url, linkColor)
            }
            text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /** A link of article text, drawn in [linkColor]; a tap opens its address. */
    open class LinkifierURLSpan(url: String, private val linkColor: Int) : URLSpan(url) {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Set after super, which applies the theme's link colour, so linkColor wins.
            ds.color = linkColor
        }
    }
}
