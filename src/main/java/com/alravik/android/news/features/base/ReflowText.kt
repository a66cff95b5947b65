/*
 * Copies a TextView's text, pixel size and current colour into intent extras under fixed keys, for
 * the opened screen to read back.
 */
package com.alravik.android.news.features.base

import android.content.Intent
import android.widget.TextView

/**
 * Hands the look of a text to the screen it opens, so that screen can show its title as the text
 * that was tapped.
 */
object ReflowText {
    /**
     * The values are a String, a Float and an Int, read back with getStringExtra, getFloatExtra
     * and getIntExtra.
     */
    const val EXTRA_TEXT = "ReflowText.TEXT"
    const val EXTRA_TEXT_SIZE = "ReflowText.TEXT_SIZE"
    const val EXTRA_TEXT_COLOR = "ReflowText.TEXT_COLOR"

    /** Puts the text of [view], its size and colour into [intent]. */
    @JvmStatic
    fun addExtras(intent: Intent, view: ReflowableTextView) {
        intent.putExtra(EXTRA_TEXT, view.text)
            .putExtra(EXTRA_TEXT_SIZE, view.textSize)
            .putExtra(EXTRA_TEXT_COLOR, view.textColor)
    }

    /** A text view whose text can be handed on. */
    class ReflowableTextView(private val textView: TextView) {
        val text: String get() = textView.text.toString()
        /**
         * TextView.getTextSize is in pixels, not sp.
         */
        val textSize: Float get() = textView.textSize
        val textColor: Int get() = textView.currentTextColor
    }
}
