/*
 * Inflates R.layout.tag_view into this frame and passes the text and colour calls on to the
 * TextView found inside it.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.alravik.android.news.R

/**
 * A tag under a story, its text in a colour of its own.
 */
class TagView(context: Context) : FrameLayout(context) {
    private val tagText: TextView

    init {
        inflate(context, R.layout.tag_view, this)
        // Looked up once, so the layout must hold a TextView with the id tag_text.
        tagText = findViewById(R.id.tag_text)
    }

    var text: CharSequence?
        get() = tagText.text
        set(value) {
            tagText.text = value
        }

    fun setColor(@ColorInt color: Int) {
        tagText.setTextColor(color)
    }
}
