/*
 * Shows a short text bubble next to a view, using a PopupWindow. The Builder collects the anchor,
 * text and gravity, and build creates the tooltip. show measures the text in order to place it,
 * and dismiss closes the window shown last. Calling show without an anchor does nothing.
 */
package com.alravik.android.news.features.base.tool_tip

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.alravik.android.news.R

/**
 * A tip in a bubble above or below ([Builder.gravity] TOP or BOTTOM) a view; a tap on it, or
 * outside it, closes it.
 */
class SimpleTooltip private constructor(private val anchorView: View?, private val text: CharSequence,
                                        private val gravity: Int) {
    /**
     * The window shown last. dismiss closes it and clears it, so a second dismiss does nothing.
     */
    private var popup: PopupWindow? = null

    fun show() {
        val anchor = anchorView ?: return
        val context = anchor.context
        val padding = context.resources.getDimensionPixelSize(R.dimen.tooltip_padding)
        val content = TextView(context).apply {
            text = this@SimpleTooltip.text
            setTextColor(ContextCompat.getColor(context, R.color.white))
            setBackgroundColor(ContextCompat.getColor(context, R.color.tooltip_background))
            setPadding(padding, padding, padding, padding)
        }
        val window = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.isOutsideTouchable = true
        content.setOnClickListener { window.dismiss() }
        // Measured before it is shown, so its height is known for the upward offset. UNSPECIFIED
        // lets the text take its natural size.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // Below the anchor by default; above it, the bubble's height and the anchor's higher.
        val yOffset = if (gravity == Gravity.TOP) -(anchor.height + content.measuredHeight) else 0
        // showAsDropDown puts the window under the anchor's bottom edge. The negative offset for
        // TOP lifts it above the anchor: an anchor of 48 px and a bubble of 60 px give -108.
        window.showAsDropDown(anchor, 0, yOffset)
        popup = window
    }

    fun dismiss() {
        popup?.dismiss()
        popup = null
    }

    class Builder(private val context: Context?) {
        private var anchorView: View? = null
        private var text: CharSequence = ""
        private var gravity = Gravity.BOTTOM

        fun anchorView(anchorView: View?) = apply { this.anchorView = anchorView }

        fun text(text: CharSequence?) = apply { this.text = text ?: "" }

        fun text(@StringRes textRes: Int) = apply { text = context?.getString(textRes) ?: "" }

        fun gravity(gravity: Int) = apply { this.gravity = gravity }

        fun build() = SimpleTooltip(anchorView, text, gravity)
    }
}
