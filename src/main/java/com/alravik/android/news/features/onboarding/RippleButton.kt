/*
 * Sets the theme's selectableItemBackground drawable as the button's foreground, so the ripple
 * draws above the button's own background.
 */
package com.alravik.android.news.features.onboarding

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

/** A button that shows the theme's ripple over itself when tapped. */
class RippleButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {

    init {
        val value = TypedValue()
        // The foreground is left unset when the theme lacks the attribute or the attribute
        // resolves to a plain value with no resource id.
        if (context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true) && value.resourceId != 0) {
            foreground = ContextCompat.getDrawable(context, value.resourceId)
        }
    }
}
