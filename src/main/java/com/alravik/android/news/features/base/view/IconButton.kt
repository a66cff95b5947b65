/*
 * Puts a start-side icon and a label on one text view, so the icon sits on the left in
 * left-to-right layouts and on the right in right-to-left ones.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A label with an icon before it, such as "Play | 2:05" over a video's still. */
class IconButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun setData(icon: Drawable?, label: String?) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
        text = label
    }
}
