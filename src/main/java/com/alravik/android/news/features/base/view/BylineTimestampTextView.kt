/*
 * Sets two-part byline and timestamp text on a text view as one spannable string, drawing the
 * second part, or its tail, in a bold font through TypefaceSpan. setStrings joins its parts on one
 * line, and setArticleTopStrings stacks the byline above the timestamp.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.alravik.android.common.ui.TypefaceSpan
import com.alravik.android.news.R

class BylineTimestampTextView : AppCompatTextView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Styled string is firstPart + two spaces + secondPart, with secondPart bold and its spaces non-breaking
     */
    fun setStrings(firstPart: String, secondPart: String) {

        // An empty first part adds no separator, so the bold span then starts at 0 and covers the
        // whole text.
        val coloredTextPartOne = if (firstPart.isNotEmpty()) firstPart + "  " else ""
        // Non-breaking spaces keep the second part from wrapping partway; for example "Staff" and
        // "5 min ago" give bold from 7 to 16.
        val coloredTextPartTwo = secondPart.replace(" ", "\u00A0")

        val spannableString = SpannableString(coloredTextPartOne + coloredTextPartTwo)
        spannableString.setSpan(
            TypefaceSpan(context, R.font.unify_sans_bold),
            coloredTextPartOne.length,
            coloredTextPartOne.length + coloredTextPartTwo.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        text = spannableString
    }

    /**
     * Styled string is byline + '\n' + timestamp, with the part of timestamp from "Updated" onwards bold.
     */
    fun setArticleTopStrings(byline: String, timestamp: String) {

        // The newline puts the timestamp on its own line; an empty byline leaves just the
        // timestamp.
        val coloredTextPartOne = if (byline.isNotEmpty()) byline + "\n" else ""
        val coloredTextPartTwo = timestamp

        val spannableString = SpannableString(coloredTextPartOne + coloredTextPartTwo)
        // Only the first "Updated" counts; for example byline "Staff" and "Posted 9am Updated 2pm"
        // put the bold from 6 + 11 = 17 to 28.
        val updatedIndex = coloredTextPartTwo.indexOf("Updated")
        // Without "Updated", no span is set and the timestamp stays in the regular font.
        if (updatedIndex >= 0) {
            spannableString.setSpan(
                TypefaceSpan(context, R.font.unify_sans_bold),
                coloredTextPartOne.length + updatedIndex,
                coloredTextPartOne.length + coloredTextPartTwo.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

        text = spannableString
    }
}
