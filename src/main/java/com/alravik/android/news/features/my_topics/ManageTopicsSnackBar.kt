/*
 * Shows an undo bar after a followed topic is removed, with the topic's name in bold inside a
 * fixed removal message. setTopicInfo must be called before the bar is shown, because it sets the
 * message and sets up the undo button. Pressing undo puts the topic back in the followed list at
 * its old index, restores its alert setting, records analytics and then tells the host through
 * UndoClickListener.
 */
package com.alravik.android.news.features.my_topics

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.alravik.android.common.ui.TypefaceSpan
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.utils.AlertsHelper
import com.alravik.android.news.features.base.utils.FollowedTopicUtil
import com.alravik.android.news.features.local_storage.PreferencesManager

class ManageTopicsSnackBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var message: TextView
    private lateinit var undoButton: TextView
    var undoClickListener: UndoClickListener? = null
    private var topicId = "Id Not Set"
    private var topicName = "name not Set"
    private var oldIndex = -1
    private var oldStatus = 0

    init {
        init()
    }

    private fun init() {
        View.inflate(context, R.layout.manage_topics_snack_bar, this)
        message = findViewById(R.id.snack_bar_message)
        undoButton = findViewById(R.id.snack_bar_undo)
        // Returning true consumes every touch on the bar, so taps on it never reach the views
        // underneath.
        setOnTouchListener { _, _ -> true }
    }

    /**
     * We need to maintain the old index of the topic in the topics list so we can put it back in the correct position.
     * Also need a way to set the right isFollowed status when toggled again
     */
    fun setTopicInfo(topicId: String, topicName: String, oldIndex: Int, oldStatus: Int, originatingSection: String) {
        this.topicId = topicId
        this.topicName = topicName
        this.oldIndex = oldIndex
        this.oldStatus = oldStatus
        val toastText = String.format("\"%s\" has been removed from your topics.", topicName)
        val text = SpannableStringBuilder(toastText)

        // The span starts at 1 because the message begins with a quote mark; for the name Sports
        // it covers characters 1 to 7, which is the name without the quotes.
        text.setSpan(TypefaceSpan(context, R.font.unify_sans_bold), 1, 1 + topicName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        message.text = text
        // The click handler uses the arguments passed to this call rather than the fields, so each
        // new setTopicInfo call replaces the handler along with its topic.
        undoButton.setOnClickListener { view ->
            PreferencesManager.addFollowedTopic(view.context, topicId, topicName, oldStatus, oldIndex)
            AnalyticsUtility.trackGenericEvent("$originatingSection|undo", context)

            val topic = FollowedTopicUtil.findTopicById(view.context, topicId)
            // Alerts are restored only when the topic can be found again after being re-added;
            // true is passed when oldStatus is nonzero.
            topic?.let {
                AlertsHelper.toggleFollowTopic(topic, oldStatus != 0, view.context)
                AnalyticsUtility.gaTopicInteraction(context, "manage", "follow", topic.displayName)
            }

            // The host is told last, after preferences are restored, so a list it reloads already
            // contains the topic.
            undoClickListener?.onUndoClicked()
        }
    }

    interface UndoClickListener {
        fun onUndoClicked()
    }
}
