/*
 * A self-styled red text label that starts hidden and is shown or hidden by isLiveArticle.
 */
package com.alravik.android.news.features.article.live

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.alravik.android.news.R

/**
 * The "LIVE" label of a story being covered live; gone for any other story.
 */
class LiveLabel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        setText(R.string.live_label)
        setTextColor(Color.RED)
        // Twelve scaled pixels.
        textSize = 12f
        // Hidden by default, so a story never marked live shows no label.
        visibility = GONE
    }

    fun isLiveArticle(isLive: Boolean) {
        visibility = if (isLive) VISIBLE else GONE
    }
}
