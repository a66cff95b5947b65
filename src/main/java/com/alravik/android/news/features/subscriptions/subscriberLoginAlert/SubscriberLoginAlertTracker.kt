/*
 * Reports whether the subscriber login alert was already shown in the current app session by
 * comparing the newest session ID stored in Realm with the ID kept in preferences. trackSession
 * stores an ID, and later shownInSession calls compare the newest session against it.
 */
package com.alravik.android.news.features.subscriptions.subscriberLoginAlert

import androidx.appcompat.app.AppCompatActivity
import com.alravik.android.euclid_repository.tracking.repository.AppSessionRepository
import com.alravik.android.euclid_repository.tracking.repository.SessionRepository
import com.alravik.android.euclid_repository.tracking.usertracking.RealmDb
import com.alravik.android.news.features.local_storage.PreferencesManager
import io.realm.Realm
import io.realm.exceptions.RealmFileException

internal class SubscriberLoginAlertTracker {

    private val sessionRepository: SessionRepository = AppSessionRepository()

    fun shownInSession(context: AppCompatActivity): LoginAlertTrackingData {
        // The alert counts as shown when the latest session matches the session ID saved last.
        try {
            val realm = Realm.getDefaultInstance()
            // realm.use closes the instance once the sessions are read; if no sessions are stored,
            // the ID falls back to 0.
            val currentSessionId = realm.use { sessionRepository.getAll(it).lastOrNull()?.id ?: 0L }
            val shownInSession = currentSessionId == PreferencesManager.getSubscriberLoginAlertShownInSession(context)
            return LoginAlertTrackingData(currentSessionId, shownInSession)
        } catch (exception: RealmFileException) {
            // An unreadable Realm file is deleted, and the result reports the alert as already
            // shown for session 0.
            RealmDb.deleteRealm()
            return LoginAlertTrackingData(0L, shown = true)
        }
    }

    fun trackSession(context: AppCompatActivity, sessionId: Long) {
        PreferencesManager.setSubscriberLoginAlertShownInSession(context, sessionId)
    }

    data class LoginAlertTrackingData(
            val currentSessionId: Long,
            val shown: Boolean
    )
}
