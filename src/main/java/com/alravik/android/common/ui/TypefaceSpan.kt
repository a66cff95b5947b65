/*
 * Loads a font resource once, at construction. It sets that font on the paint both when text is
 * measured and when it is drawn, so the measured widths match the drawn glyphs.
 */
package com.alravik.android.common.ui

import android.content.Context
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat

/**
 * Sets the text it spans in the app font [fontId].
 */
class TypefaceSpan(context: Context, @FontRes fontId: Int) : MetricAffectingSpan() {
    private val typeface: Typeface? = ResourcesCompat.getFont(context, fontId)

    override fun updateMeasureState(textPaint: TextPaint) = apply(textPaint)

    override fun updateDrawState(textPaint: TextPaint) = apply(textPaint)

    private fun apply(textPaint: TextPaint) {
        // If getFont gave null, the paint keeps its current typeface.
        typeface?.let { textPaint.typeface = it }
    }
}
