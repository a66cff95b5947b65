/*
 * Turns an HTML paragraph into styled, tappable text. The HTML is parsed with the article tag
 * handler and the standard link colour. Every LocalHrefLink span in the result is given the
 * caller's click handler. The resulting spannable is then kept in [spannable] and shown.
 */
package com.alravik.android.news.features.article.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alravik.android.news.R
import com.alravik.android.news.features.article.ArticleTagHandler
import com.alravik.android.news.features.article.utils.LocalHrefLink
import com.alravik.android.news.features.article.utils.LocalHrefLinkClickHandler
import com.alravik.android.news.features.base.utils.Utils

/**
 * A paragraph of article text: HTML drawn as styled text whose links can be tapped, links to
 * anchors within the article going to the given handler.
 */
class ArticleBodyParagraphView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    /** The styled text last set from HTML, for the adapter to set again on a new row. */
    var spannable: Spannable = SpannableString("")
        private set

    init {
        // LinkMovementMethod routes taps to the clickable spans; without it the links would be
        // drawn but would do nothing.
        movementMethod = LinkMovementMethod.getInstance()
    }

    fun setTextFromHtml(html: String?, localHrefLinkClickHandler: LocalHrefLinkClickHandler?) {
        val text = Utils.getTextFromHtml(html, ArticleTagHandler(context), ContextCompat.getColor(context, R.color.standard_link_color), null)
        // Each call parses fresh spans, so the handler has to be assigned here every time; a null
        // handler leaves the anchor links with none.
        for (link in text.getSpans(0, text.length, LocalHrefLink::class.java)) {
            link.clickHandler = localHrefLinkClickHandler
        }
        // Stored before setText, so [spannable] matches the text now on screen.
        spannable = text
        setText(text)
    }
}
