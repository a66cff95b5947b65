/*
 * Builds its three children in code and stacks them vertically in the centre. setData fills all
 * three and wires the button, updateData swaps only the texts from resources, and
 * setButtonClickListener replaces whatever click action setData set.
 */
package com.alravik.android.common.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.alravik.android.news.R

/**
 * A screen's error or empty state: a title, a message and, when asked for, a retry button.
 */
class ErrorHandlingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * textSize is in sp. Added without layout params, title and message get full width in a
     * vertical LinearLayout, so gravity centres their text.
     */
    private val title = TextView(context).apply { textSize = 18f; gravity = Gravity.CENTER }
    private val message = TextView(context).apply { gravity = Gravity.CENTER }
    private val button = Button(context).apply { setText(R.string.retry) }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(title)
        addView(message)
        addView(button, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER })
    }

    /** Shows [title] and [message], and the button running [onButtonClick] when [showButton]. */
    fun setData(title: String, message: String, showButton: Boolean, onButtonClick: (() -> Unit)?) {
        this.title.text = title
        this.message.text = message
        button.visibility = if (showButton) View.VISIBLE else View.GONE
        // Replaces the previous click listener. With a null onButtonClick, the button stays
        // clickable but does nothing.
        button.setOnClickListener { onButtonClick?.invoke() }
    }

    /** Shows the texts [title] and [message], leaving the button as it is. */
    fun updateData(@StringRes title: Int, @StringRes message: Int) {
        this.title.setText(title)
        this.message.setText(message)
    }

    fun setButtonClickListener(listener: () -> Unit) {
        button.setOnClickListener { listener() }
    }
}
