/*
 * A vertical LinearLayout whose inflated children (the container from its layout) come first. One
 * text view is appended after them once inflation finishes. The remaining setters forward styling
 * to that inner text view. setText gives anchor-link spans the caller's click handler before
 * showing the text.
 */
package com.alravik.android.news.features.article.view

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.alravik.android.news.features.article.utils.LocalHrefLink
import com.alravik.android.news.features.article.utils.LocalHrefLinkClickHandler

/**
 * A chunk of tablet article text with the ads and assets that go with it: its layout holds their
 * container, and the text follows them.
 */
class ArticleFlowTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Built in code rather than inflated, and attached only in onFinishInflate. LinkMovementMethod
     * makes its clickable spans respond to taps.
     */
    private val textView = AppCompatTextView(context).apply {
        movementMethod = LinkMovementMethod.getInstance()
    }

    init {
        orientation = VERTICAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Added after the layout's children are in, so the text sits below them. A view built in
        // code without inflation never gets onFinishInflate, so it never shows this text.
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Shows [text], its links to anchors within the article going to [localHrefLinkClickHandler]. */
    fun setText(text: Spannable, localHrefLinkClickHandler: LocalHrefLinkClickHandler?) {
        // The spans of the given Spannable are changed in place, so the same object shown anywhere
        // else carries this handler too.
        for (link in text.getSpans(0, text.length, LocalHrefLink::class.java)) {
            link.clickHandler = localHrefLinkClickHandler
        }
        textView.text = text
    }

    fun setTextColor(color: Int) = textView.setTextColor(color)

    fun setTypeface(typeface: Typeface?) {
        textView.typeface = typeface
    }

    fun setLineSpacing(add: Float, multiplier: Float) = textView.setLineSpacing(add, multiplier)

    /** The text size in pixels (the tablet adapter scales its sizes by the screen density). */
    fun setTextSize(size: Float) = textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
}
