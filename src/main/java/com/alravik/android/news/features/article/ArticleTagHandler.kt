/*
 * Hooks into Html.fromHtml for tags it doesn't know: each opening and closing tag arrives at
 * handleTag with the text built so far, and a caption's start offset is kept between its two
 * calls.
 */
package com.alravik.android.news.features.article

import android.content.Context
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.graphics.Typeface
import androidx.core.content.ContextCompat
import org.xml.sax.XMLReader

/**
 * Reads the tags of article text that Android's HTML parser doesn't know: a rule (<hr>) becomes a
 * paragraph break, and a figure caption (<figcaption>) is set in grey italics.
 */
class ArticleTagHandler(private val context: Context) : Html.TagHandler {
    /**
     * Output offset where the open caption began; -1 while none is open.
     */
    private var captionStart = -1

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader?) {
        when (tag.lowercase()) {
            "hr" -> if (opening) output.append("\n\n")
            "figcaption" -> if (opening) {
                captionStart = output.length
            } else if (captionStart in 0 until output.length) {
                // Reached only with a recorded start and a non-empty caption; exclusive bounds
                // keep later text out of the grey italics.
                val color = ContextCompat.getColor(context, android.R.color.darker_gray)
                output.setSpan(StyleSpan(Typeface.ITALIC), captionStart, output.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                output.setSpan(ForegroundColorSpan(color), captionStart, output.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                captionStart = -1
            }
        }
    }
}
