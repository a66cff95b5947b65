/*
 * Exposes the reader's active alert tags and followed topics as LiveData for the notification
 * prompt, and refreshes both from stored preferences on demand. The alert list is set only by
 * areAlertsEnabled and starts empty. The followed-topic LiveData is also written by every emission
 * of AlertsHelper's shared LiveData while it is observed, so whichever write comes last wins.
 * Callers refresh both lists by calling areAlertsEnabled after any change to the stored
 * preferences.
 */
package com.alravik.android.news.features.notifications

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.alravik.android.configuration.entities.AlertTag
import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.news.features.base.utils.AlertTagsManager
import com.alravik.android.news.features.base.utils.AlertsHelper
import com.alravik.android.news.features.local_storage.PreferencesManager

/**
 * The alerts the reader has on: alert tags and followed topics.
 */
interface AlertTagsRepository {
    /**
     * Reads again which alert tags and followed topics are on, and tells whether the system lets
     * the app post notifications.
     */
    fun areAlertsEnabled(context: Context): Boolean

    fun getActiveAlertsLiveData(): LiveData<List<AlertTag>>

    fun getActiveFollowedTopicsLiveData(): LiveData<List<FollowedTopic>>
}

class AlertTagsRepositoryImpl : AlertTagsRepository {
    private val activeAlerts = MutableLiveData<List<AlertTag>>(emptyList())
    /**
     * MediatorLiveData forwards its source only while it has an active observer, so updates from
     * AlertsHelper are missed while nothing observes this.
     */
    private val activeFollowedTopics = MediatorLiveData<List<FollowedTopic>>().apply {
        addSource(AlertsHelper.activeFollowedTopicsLiveData) { value = it }
    }

    override fun areAlertsEnabled(context: Context): Boolean {
        // Only tags whose stored preference is on count as active.
        activeAlerts.value = AlertTagsManager.getAllAlertTags(context).values
            .filter { PreferencesManager.getAlertPref(context, it.prefKey) }
        // Topics with followedStatus 0, the value clearFollowedTopic stores to turn a topic's
        // alerts off, are left out.
        activeFollowedTopics.value = PreferencesManager.getFollowedTopicsList(context).filter { it.followedStatus != 0 }
        return AlertsHelper.determineAlertsEnabled(context)
    }

    override fun getActiveAlertsLiveData(): LiveData<List<AlertTag>> = activeAlerts

    override fun getActiveFollowedTopicsLiveData(): LiveData<List<FollowedTopic>> = activeFollowedTopics
}
