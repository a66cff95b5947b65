/*
 * A tap runs the optional precondition listener and, once it proceeds, onTopicbuttonClicked. That
 * method reads the stored follow state and flips it in PreferencesManager, and also in the profile
 * through GupBucketUtil when the reader is signed in. It then flags the suggested topics module
 * for rebuilding, reports the change, refreshes the label, tells the follow listener and, on a
 * follow, shows the alert prompt. The followed state is never kept in a field: both the click and
 * updateState ask FollowedTopicUtil each time. setTopic must come first, because taps do nothing
 * while topicId is null.
 */
package com.alravik.android.news.features.base.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.extensions.unwrap
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.utils.AlertsHelper
import com.alravik.android.news.features.base.utils.FollowedTopicUtil
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.features.my_topics.ManageFollowTopicsActivity
import com.alravik.android.news.utils.GupBucketUtil
import com.alravik.android.subscriptions.SubscriptionManager

/**
 * The follow button of a topic. A tap follows the topic, or unfollows it when it is followed: the
 * topic joins the followed topics with its alerts off (synced to the reader's profile when signed
 * in), and the topic-alert prompt offers its alerts at the bottom of the screen for a while.
 */
class FollowTopicButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    /**
     * Asked before a tap follows or unfollows the topic (a sign-in prompt, for instance): the tap
     * goes ahead when [proceed] completes, and not before.
     */
    fun interface PreConditionClickListener {
        fun onPreConditionClick(button: FollowTopicButton, proceed: SubscriptionManager.LoginStatusCheckListener)
    }

    private var topicId: String? = null
    private var topicName: String? = null
    private var analyticsTag = ""
    private var isSuggested = false
    private var preConditionClickListener: PreConditionClickListener? = null
    private var onTopicFollowListener: ManageFollowTopicsActivity.OnTopicFollowListener? = null

    init {
        gravity = Gravity.CENTER
        setTextColor(context.getColor(R.color.standard_link_color))
        setOnClickListener {
            // Read once per tap, so a listener swapped in by a later setTopic does not affect a
            // check that is already under way.
            val listener = preConditionClickListener
            if (listener == null) {
                onTopicbuttonClicked(analyticsTag, isSuggested)
            } else {
                // The lambda reads analyticsTag and isSuggested when proceed completes, not when
                // the tap happened, so a setTopic in between reports under the new values.
                listener.onPreConditionClick(this) { onTopicbuttonClicked(analyticsTag, isSuggested) }
            }
        }
    }

    /**
     * The topic the button follows. [analyticsTag] names where it shows in the events it reports;
     * [isSuggested] tells a topic suggested to the reader from one shown with content.
     */
    fun setTopic(topicId: String, topicName: String?, analyticsTag: String, isSuggested: Boolean,
                 preConditionClickListener: PreConditionClickListener?) {
        this.topicId = topicId
        this.topicName = topicName
        this.analyticsTag = analyticsTag
        this.isSuggested = isSuggested
        this.preConditionClickListener = preConditionClickListener
        updateState()
    }

    fun setOnTopicFollowListener(listener: ManageFollowTopicsActivity.OnTopicFollowListener?) {
        onTopicFollowListener = listener
    }

    /** Follows the topic, or unfollows it when followed, reporting it under [analyticsTag]. */
    fun onTopicbuttonClicked(analyticsTag: String, isSuggested: Boolean) {
        val id = topicId ?: return
        // The direction comes from storage, not from isSelected, so a label left stale by a change
        // elsewhere still flips the real state.
        val follow = !FollowedTopicUtil.isTopicFollowed(context, id)
        if (follow) {
            PreferencesManager.addFollowedTopic(context, id, topicName, 0)
            if (SubscriptionManager.isLoggedIn(context)) GupBucketUtil.followTopic(context, FollowedTopic(id, topicName, 0))
        } else {
            // The stored entry is read before it is removed, so AlertsHelper is handed the topic
            // as it was stored rather than a lookup made after removal.
            val topic = FollowedTopicUtil.findTopicById(context, id)
            PreferencesManager.removeFollowedTopic(context, id)
            AlertsHelper.toggleFollowTopic(topic, false, context)
            if (SubscriptionManager.isLoggedIn(context)) GupBucketUtil.unfollowTopic(context, id)
        }
        // The suggested topics module is built anew on its next showing.
        PreferencesManager.setUpdateSuggestedTopicsModule(context, true)
        val action = if (follow) "follow" else "unfollow"
        // With analyticsTag "front", a follow reports "front|follow".
        AnalyticsUtility.trackGenericEvent("$analyticsTag|$action", context)
        AnalyticsUtility.gaTopicInteraction(context, if (isSuggested) "suggested" else "topic", action, topicName)
        // Runs after the storage change, so the label reads the new state.
        updateState()
        onTopicFollowListener?.onTopicFollowed(id, topicName, follow)
        if (follow) showTopicAlertPrompt(id)
    }

    private fun updateState() {
        val followed = FollowedTopicUtil.isTopicFollowed(context, topicId)
        isSelected = followed
        setText(if (followed) R.string.follow_topic_following else R.string.follow_topic_follow)
    }

    /** The topic-alert prompt over the bottom of the screen, for [ALERT_PROMPT_MILLIS]. */
    private fun showTopicAlertPrompt(topicId: String) {
        // No prompt is shown when the context does not unwrap to an Activity.
        val content = (context.unwrap() as? Activity)?.findViewById<ViewGroup>(android.R.id.content) ?: return
        val prompt = TopicNotificationsSnackBar(context)
        prompt.id = R.id.topic_alert_prompt
        prompt.setTopicInfo(topicId, topicName ?: "")
        // Any prompt still showing from an earlier follow is removed first, so only one prompt
        // sits at the bottom at a time.
        content.findViewById<TopicNotificationsSnackBar>(R.id.topic_alert_prompt)?.let { content.removeView(it) }
        content.addView(prompt, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        prompt.postDelayed({ content.removeView(prompt) }, ALERT_PROMPT_MILLIS)
    }

    companion object {
        /**
         * 5000 ms, that is five seconds.
         */
        const val ALERT_PROMPT_MILLIS = 5000L
    }
}
