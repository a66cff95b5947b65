/*
 * Holds the permission prompt's status in a private MutableLiveData that is exposed read-only, and
 * passes the repository's active alerts and followed topics on to the modal. Clearing an alert tag
 * or a followed topic turns it off through AlertsHelper. It then calls areAlertsEnabled so that
 * the repository's LiveData reflect the change. provideFactory supplies the repository and
 * dispatcher, which a default ViewModel factory could not pass.
 */
package com.alravik.android.news.features.notifications

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.alravik.android.configuration.entities.AlertTag
import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.news.features.base.utils.AlertsHelper
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.utils.PermissionStatus
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * State of the notification-permission prompt: the alerts that need the permission, and where the
 * request stands. The prompt asks at once ([PermissionStatus.Request]) when it first shows.
 */
class NotificationModalViewModel(
    private val alertTagsRepository: AlertTagsRepository,
    private val defaultDispatcher: CoroutineDispatcher,
) : ViewModel() {

    val activeAlerts: LiveData<List<AlertTag>> = alertTagsRepository.getActiveAlertsLiveData()
    val activeFollowedTopics: LiveData<List<FollowedTopic>> = alertTagsRepository.getActiveFollowedTopicsLiveData()

    private val permissionStatus = MutableLiveData<PermissionStatus>(PermissionStatus.Request)
    val notificationPermissionStatus: LiveData<PermissionStatus> = permissionStatus

    fun updatePermissionStatus(status: PermissionStatus) {
        // Uses setValue, so this must be called on the main thread; each write replaces the
        // previous status, so the last caller wins.
        permissionStatus.value = status
    }

    /** Turns the alert tag off, then reads the active alerts again. */
    fun clearAlertTag(alertTag: AlertTag, context: Context) {
        AlertsHelper.toggleTag(alertTag, false, context)
        // The Boolean result is ignored; the call is made only to refresh the active alerts
        // LiveData.
        alertTagsRepository.areAlertsEnabled(context)
    }

    /** Turns the alerts of the followed topic off: its stored status off the main thread. */
    fun clearFollowedTopic(topic: FollowedTopic, context: Context) {
        viewModelScope.launch {
            // The stored status is written on defaultDispatcher, and the coroutine resumes on
            // viewModelScope's main dispatcher, so the toggle and the refresh always follow the
            // write.
            withContext(defaultDispatcher) { PreferencesManager.editFollowedTopicStatus(context, topic.id, 0) }
            AlertsHelper.toggleFollowTopic(topic, false, context)
            alertTagsRepository.areAlertsEnabled(context)
        }
    }

    companion object {
        fun provideFactory(
            alertTagsRepository: AlertTagsRepository,
            defaultDispatcher: CoroutineDispatcher,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // The cast is unchecked: the factory returns this ViewModel whatever class is asked
            // for.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                NotificationModalViewModel(alertTagsRepository, defaultDispatcher) as T
        }
    }
}
