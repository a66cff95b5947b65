/*
 * Makes a list of SubscriptionRadioButtons act as one single-choice group and notifies the view
 * model after each click.
 */
package com.alravik.android.news.features.subscription_selection

import android.view.View

class SubscriptionRadioGroup(
  private val radioButtons: List<SubscriptionRadioButton>,
  private val viewmodel: SubscriptionSelectionViewmodel
)
{
  init
  {
    radioButtons.forEach {
      // Unchecking every button first leaves only the clicked one checked before the view model is
      // told.
      it.setOnClickListener { v ->
        radioButtons.forEach { b -> b.isChecked = false }
        (v as SubscriptionRadioButton).isChecked = true
        viewmodel.onRadioSelected()
      }
    }
  }

  /**
   * Returns the first checked button, or null when none is checked.
   */
  fun getCheckedButton(): SubscriptionRadioButton?
  {
    return radioButtons.find { it.isChecked }
  }

  fun isAnySelected(): Boolean
  {
    return radioButtons.any { it.isChecked }
  }
}
