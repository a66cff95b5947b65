/*
 * Shows a notification on/off switch and status message for one followed topic, over a layout that
 * swallows touches that would otherwise fall through. setTopicInfo reloads the topic by id, syncs
 * the switch and message to its followedStatus, and installs a switch listener. That listener
 * saves the new status, sends analytics, toggles the alert and refreshes the message. While
 * attached, the view observes the shared active-topics LiveData and replays setTopicInfo for the
 * stored topic on each change.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.utils.AlertsHelper
import com.alravik.android.news.features.base.utils.FollowedTopicUtil
import com.alravik.android.news.features.base.utils.SportsPlusGupTopicUtils
import com.alravik.android.news.features.local_storage.PreferencesManager

class TopicNotificationsSnackBar : FrameLayout {

    private lateinit var message: TextView
    private lateinit var switchView: Switch

    /**
     * Topic re-read by id on each setTopicInfo call; while null, the switch and message are not
     * updated.
     */
    private var topic: FollowedTopic? = null

    /**
     * Ignores the emitted list and reloads the stored topic by id instead, so outside edits to its
     * status reach the switch and message.
     */
    private val activeFollowedTopicsObserver = Observer<List<FollowedTopic>> {
        topic?.let {
            setTopicInfo(it.id, it.displayName)
        }
    }

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        View.inflate(context, R.layout.topic_notifications_snack_bar, this)
        this.message = findViewById(R.id.snack_bar_message)
        this.switchView = findViewById(R.id.snack_bar_switch)
        // Returning true consumes any touch the child views do not handle, so it never reaches
        // views under the snack bar.
        setOnTouchListener { v: View?, event: MotionEvent? -> true }
    }

    /**
     * If findTopicById finds nothing, the switch, message and any earlier listener are left as
     * they were.
     */
    fun setTopicInfo(topicId: String, topicName: String) {
        this.topic = FollowedTopicUtil.findTopicById(context, topicId)
        // Runs before the listener below is attached, so on the first call setting the initial
        // state sends no analytics and writes no preferences.
        initSwitchState()
        updateText()

        topic?.let {topic ->
            switchView.setOnCheckedChangeListener { buttonView, isChecked ->
                // Followed status: 2 = notifications on, 0 = off
                val newStatus: Int = if (isChecked) 2 else 0

                if (isChecked) {
                    AnalyticsUtility.trackGenericEvent("topicnotification|on|$topicName", context)
                } else {
                    AnalyticsUtility.trackGenericEvent("topicnotification|off|$topicName", context)
                }

                // The in-memory status is updated first so that updateText at the end shows the
                // new state. For example, turning the switch on stores 2, and the "on" message is
                // shown.
                topic.followedStatus = newStatus
                AnalyticsUtility.gaNotificationTopic(buttonView.context, if (isChecked) "on" else "off", topic.displayName)
                PreferencesManager.editFollowedTopicStatus(context, topic.id, newStatus)
                AlertsHelper.toggleFollowTopic(this@TopicNotificationsSnackBar.topic, isChecked, context)

                // The extra alert-state call is made only when an allow list exists, and only for
                // a topic with a non-null id.
                if (SportsPlusGupTopicUtils.hasAllowList(buttonView.context)) {
                    this@TopicNotificationsSnackBar.topic?.id?.run {
                        SportsPlusGupTopicUtils.setAlertState(this, buttonView.context, isChecked)
                    }
                }

                updateText()
            }
        }

    }

    /**
     * Only status 2 counts as "on"; any other value, not just 0, shows the off message.
     */
    private fun updateText() {
        topic?.run {
            if (followedStatus == 2) {
                message.text = resources.getString(R.string.notification_snackbar_on_message)
            } else {
                message.text = resources.getString(R.string.notification_snackbar_off_message)
            }
        }
    }

    private fun initSwitchState() {
        topic?.run {
            if (followedStatus == 2) {
                if (!switchView.isChecked) switchView.isChecked = true
            } else {
                if (switchView.isChecked) switchView.isChecked = false
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever is not tied to a lifecycle, so it is paired with removal on detach to
        // stop updates to a detached view.
        AlertsHelper.activeFollowedTopicsLiveData.observeForever(activeFollowedTopicsObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AlertsHelper.activeFollowedTopicsLiveData.removeObserver(activeFollowedTopicsObserver)
    }

}
