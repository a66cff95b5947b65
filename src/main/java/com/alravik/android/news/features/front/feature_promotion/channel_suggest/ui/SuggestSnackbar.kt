/*
 * Shows a channel suggestion as a bottom bar whose text and background come from a
 * SingleChannelConfig, and records the config's section as suggested when the user either closes
 * it or flips its toggle. make inflates the layout and passes the resulting SuggestionSnackbarView
 * as both content and animation target. The init block then fills in the view and wires up the
 * close button and the toggle.
 */
package com.alravik.android.news.features.front.feature_promotion.channel_suggest.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import com.alravik.android.configuration.entities.SingleChannelConfig
import com.alravik.android.content.utils.prefs.PreferencesSynchKeeper
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.utils.AlertTagsManager
import com.alravik.android.news.features.base.utils.AlertsHelper
import com.alravik.android.news.features.base.utils.ReaderProfileRepositoryOld
import com.google.android.material.snackbar.BaseTransientBottomBar

class SuggestSnackbar(
    parent: ViewGroup,
    content: SuggestionSnackbarView,
    val config: SingleChannelConfig
) : BaseTransientBottomBar<SuggestSnackbar>(parent, content, content) {

  fun close() {
    ReaderProfileRepositoryOld.updateSuggestedSections(context, config.section)
    dismiss()
  }

  companion object {
    @JvmStatic
    fun make(parent: ViewGroup, config: SingleChannelConfig): SuggestSnackbar {
      return SuggestSnackbar(
          parent,
          LayoutInflater.from(parent.context)
              .inflate(R.layout.snackbar_suggest, parent, false) as SuggestionSnackbarView,
          config
      )
    }
  }

  init {
    // parseColor throws IllegalArgumentException when backgroundColor is not a color string it can
    // parse, such as "#RRGGBB".
    view.setBackgroundColor(Color.parseColor(config.backgroundColor))
    view.setPadding(0, 0, 0, 0)
    content.title.text = config.title
    content.body.text = config.body
    content.alertLabel.text = config.channelLabel
    content.close.setOnClickListener { close() }
    content.toggle.setOnCheckedChangeListener { _, checked ->
      val alertTag = AlertTagsManager.getAlertTagByPrefKey(config.prefKey, view.context)
      // When no alert tag matches prefKey, neither the subscription nor the stored preference
      // changes, but the toggle label, analytics and section record below still update.
      alertTag?.let {
        AlertsHelper.toggleTag(it, checked, view.context)
        PreferencesSynchKeeper.setBooleanPreference(context, config.prefKey, checked)
      }
      if (checked) {
        content.toggle.text = view.context.getString(R.string.notifications_channel_on)
        AnalyticsUtility.gaNotificationRecomendationOptIn(view.context, config.channelLabel,
            config.body)
      } else content.toggle.text = view.context.getString(R.string.notifications_channel_off)
      ReaderProfileRepositoryOld.updateSuggestedSections(context, config.section)
    }
  }
}
