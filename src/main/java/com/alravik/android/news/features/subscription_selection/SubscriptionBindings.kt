/*
 * Binding adapters that let layout attributes set the texts of SubscriptionRadioButton sub-views
 * and fill TextViews with HTML or fallback text.
 */
package com.alravik.android.news.features.subscription_selection

import android.view.View
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.alravik.android.news.utils.toHtml

object SubscriptionBindings
{
  // Null text is ignored and the previous value stays; priceText and titleText behave the same
  // way.
  @JvmStatic
  @BindingAdapter(value = ["introPriceText"])
  fun setIntroPriceText(view: SubscriptionRadioButton, text: CharSequence?)
  {
    text?.let { view.binding.introPrice.text = it }
  }

  @JvmStatic
  @BindingAdapter(value = ["priceText"])
  fun setPriceText(view: SubscriptionRadioButton, text: CharSequence?)
  {
    text?.let { view.binding.price.text = it }
  }

  @JvmStatic
  @BindingAdapter(value = ["titleText"])
  fun setTitleText(view: SubscriptionRadioButton, text: CharSequence?)
  {
    text?.let { view.binding.title.text = it }
  }

  @JvmStatic
  @BindingAdapter("htmlText", "fallbackText", requireAll = false)
  fun TextView.setHtmlText(htmlText: CharSequence?, fallbackText: String?)
  {
    // Null or blank htmlText falls back to fallbackText through toHtml, or to "" if that is blank
    // too; for example, htmlText " " with fallbackText "<b>Hi</b>" shows the converted fallback.
    text = if (htmlText?.isBlank() ?: true) {
      if (fallbackText.isNullOrBlank()) "" else fallbackText.toHtml()
    } else {
      htmlText
    }

    // An empty result hides the view, and later non-blank text makes it visible again.
    visibility = if (text.isBlank()) View.GONE else View.VISIBLE
  }
}
