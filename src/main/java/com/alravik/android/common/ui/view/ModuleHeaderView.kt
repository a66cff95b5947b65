/*
 * Module header that inflates a layout holding a divider and a title into itself. It exposes
 * setters for the title text and for a divider colour, and setting the colour also tints the title
 * with the matching text colour.
 */
package com.alravik.android.common.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alravik.android.common.databinding.ModuleHeaderBinding

class ModuleHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val divider: ModuleDivider
    private val title: TextView

    init {
        // attachToParent is true, so the inflated views become children of this FrameLayout.
        val binding = ModuleHeaderBinding.inflate(
            LayoutInflater.from(context), this, true
        )
        divider = binding.divider
        title = binding.title
    }

    fun setTitle(title: String) {
        this.title.text = title
    }

    fun setDividerColor(color: ModuleDivider.Color) {
        divider.color = color
        title.setTextColor(ContextCompat.getColor(context, color.textColorRes))
    }
}
