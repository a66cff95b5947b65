/*
 * Supplies the texts and actions of the enhanced feedback row that ActionViewTemplate shows, and
 * decides whether a front shows it. A dismissal is kept in this class's own preferences file,
 * which show reads back, so a dismissed row stays hidden even while the configuration turns it on.
 */
package com.alravik.android.news.features.front.view

import android.content.Context
import android.content.Intent
import android.view.View
import com.alravik.android.configuration.entities.EnhancedFeedbackConfig
import com.alravik.android.news.R
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.settings.FeedbackActivity

/**
 * The front's enhanced feedback row: asks the reader for feedback and opens the feedback screen.
 */
class EnhancedFeedbackViewModel : ActionViewTemplate.ViewModel {

    override val analyticsName = "enhancedFeedback"

    override fun getTitle(context: Context) = context.getString(R.string.enhanced_feedback_title)

    override fun getMessage(context: Context) = context.getString(R.string.enhanced_feedback_message)

    override fun getActionText(context: Context) = context.getString(R.string.enhanced_feedback_action)

    override fun getDismissText(context: Context) = context.getString(R.string.enhanced_feedback_dismiss)

    override fun onAction(view: View) {
        // Uses the clicked button's context to start the feedback screen.
        view.context.startActivity(Intent(view.context, FeedbackActivity::class.java))
    }

    override fun onDismiss(context: Context) {
        // apply updates the in-memory value at once and writes to disk later, so a show check made
        // right after a dismiss already returns false.
        prefs(context).edit().putBoolean(DISMISSED, true).apply()
    }

    companion object {
        /**
         * The file name and the key link onDismiss to show. Renaming either one forgets earlier
         * dismissals.
         */
        private const val PREFS = "enhanced_feedback"
        private const val DISMISSED = "dismissed"

        private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        /** Whether a front shows the row: the configuration turns it on and the reader hasn't dismissed it. */
        @JvmStatic
        fun show(context: Context, config: EnhancedFeedbackConfig): Boolean =
            ApplicationConfiguration.getAppConfig(context).isEnhancedUserFeedbackEnabled &&
                !prefs(context).getBoolean(DISMISSED, false)
    }
}
