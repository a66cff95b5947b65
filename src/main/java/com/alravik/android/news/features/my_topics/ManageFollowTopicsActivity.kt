/*
 * Lists the followed topics from PreferencesManager and rebuilds the adapter from storage after
 * each change to the list. Removing a topic updates storage, alerts and analytics, and also
 * GupBucketUtil for a signed-in reader, then fills and shows the banner. An alert switch changes a
 * topic's status in place and in storage without a rebuild.
 */
package com.alravik.android.news.features.my_topics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.news.R
import com.alravik.android.news.features.base.BaseActivity
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.utils.AlertsHelper
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.features.topic_front.ActivityTopic
import com.alravik.android.news.utils.GupBucketUtil
import com.alravik.android.subscriptions.SubscriptionManager

/**
 * The followed topics, to manage: each topic's alerts turn on and off, and a topic can be removed,
 * with an undo in the banner below the list.
 */
class ManageFollowTopicsActivity : BaseActivity(), ManageTopicsSnackBar.UndoClickListener {

    /** Hears that a topic was followed, or unfollowed when [followed] is false. */
    interface OnTopicFollowListener {
        fun onTopicFollowed(topicId: String, topicName: String?, followed: Boolean)
    }

    /**
     * Set in onCreate, so showTopics and the undo path must not run before it.
     */
    private lateinit var list: RecyclerView
    private lateinit var snackBar: ManageTopicsSnackBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_follow_topics)
        setTitle(R.string.my_topics_manage)
        list = findViewById(R.id.manage_topics_rv)
        list.layoutManager = LinearLayoutManager(this)
        snackBar = findViewById(R.id.manage_topics_snack_bar)
        // The banner reports undo back to this activity.
        snackBar.undoClickListener = this
        showTopics()
    }

    private fun showTopics() {
        // Each call makes a fresh read and a new adapter, so no adapter's list is edited in place.
        list.adapter = TopicsAdapter(PreferencesManager.getFollowedTopicsList(this))
    }

    override fun onUndoClicked() {
        // Rebuilds from storage, so the list shows whatever the store holds after the undo.
        snackBar.visibility = View.GONE
        showTopics()
    }

    private fun removeTopic(topic: FollowedTopic, index: Int) {
        // Storage is updated first, so the rebuild at the end no longer lists the topic.
        PreferencesManager.removeFollowedTopic(this, topic.id)
        AlertsHelper.toggleFollowTopic(topic, false, this)
        if (SubscriptionManager.isLoggedIn(this)) GupBucketUtil.unfollowTopic(this, topic.id)
        AnalyticsUtility.gaTopicInteraction(this, "manage", "unfollow", topic.displayName)
        // The banner keeps the id, the name (blank when null), the former position and the status
        // from before removal.
        snackBar.setTopicInfo(topic.id, topic.displayName ?: "", index, topic.followedStatus, "mytopics|manage")
        snackBar.visibility = View.VISIBLE
        showTopics()
    }

    private inner class TopicsAdapter(private val topics: List<FollowedTopic>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.manage_follow_topic_item, parent, false)) {}

        override fun getItemCount() = topics.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val topic = topics[position]
            val name = holder.itemView.findViewById<TextView>(R.id.topic_name)
            name.text = topic.displayName
            name.setOnClickListener {
                startActivity(ActivityTopic.getTopicTagIntent(this@ManageFollowTopicsActivity, topic.id, topic.displayName))
            }
            val alerts = holder.itemView.findViewById<Switch>(R.id.topic_alerts)
            // A recycled row still holds the previous topic's listener, which setting isChecked
            // would fire and so write that topic's status.
            alerts.setOnCheckedChangeListener(null)
            // Followed status: 2 = alerts on, 0 = off.
            alerts.isChecked = topic.followedStatus == 2
            alerts.setOnCheckedChangeListener { _, isChecked ->
                topic.followedStatus = if (isChecked) 2 else 0
                PreferencesManager.editFollowedTopicStatus(this@ManageFollowTopicsActivity, topic.id, topic.followedStatus)
                AlertsHelper.toggleFollowTopic(topic, isChecked, this@ManageFollowTopicsActivity)
                AnalyticsUtility.gaNotificationTopic(this@ManageFollowTopicsActivity, if (isChecked) "on" else "off", topic.displayName)
            }
            holder.itemView.findViewById<View>(R.id.topic_remove).setOnClickListener {
                // The position is read at click time, not bind time, so it is the row's current
                // place.
                removeTopic(topic, holder.bindingAdapterPosition)
            }
        }
    }
}
