/*
 * A custom LinearLayout that holds the bound subscription-row layout and mirrors its checked state
 * into both the view's selected state and the binding.
 */
package com.alravik.android.news.features.subscription_selection

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.alravik.android.news.databinding.SubscriptionRadioButtonBinding

/**
 * One product of the multi-product subscription screen: a radio mark with the product's title,
 * price and introductory price. [sku] is the product it buys; SubscriptionRadioGroup keeps one
 * button checked.
 */
class SubscriptionRadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    val binding: SubscriptionRadioButtonBinding = SubscriptionRadioButtonBinding.inflate(LayoutInflater.from(context), this)

    var sku: String? = null

    var isChecked: Boolean = false
        set(value) {
            field = value
            // Selected state lets state-list drawables in the row show the checked look.
            isSelected = value
            binding.isChecked = value
            // Applies the change at once rather than on the next frame, so the radio mark matches
            // isChecked as soon as the setter returns.
            binding.executePendingBindings()
        }
}
