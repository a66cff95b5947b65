/*
 * Sets up Airship once an instance is handed over: it applies quiet time, privacy features,
 * notification preferences and system tags, then starts any activity intents held back until setup
 * finished. Alert tags come from JSON stored in preferences or, when none is stored, from the app
 * configuration loaded inside a main-thread task.
 */
package com.alravik.android.news.features.notifications

import android.content.Context
import android.content.Intent
import com.alravik.android.configuration.entities.AlertTag
import com.alravik.android.news.features.base.utils.AlertsHelper
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.utils.addMainThreadTask
import com.urbanairship.UAirship
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * UrbanAirshipController provides Urban Airship interactions unique to the application
 */
class AlravikNewsUAController @Inject constructor(
    @ApplicationContext private val context: Context
) : UrbanAirshipController {
    companion object {
        private const val LOG_TAG = "Airship"
    }

    /**
     * This must be assigned before the internal setup runs, because that setup does nothing while
     * it is null.
     */
    override var instance: UAirship? = null
    override var airshipInitialized = false
    private val mutableIntents = mutableListOf<Intent>()
    /**
     * This is a read-only view of the same list that queued intents are added to, so it shows
     * pending intents until setup clears them.
     */
    override val airshipIntents: List<Intent> = mutableIntents

    override fun urbanAirshipInitialization(airship: UAirship) {
        instance = airship
        // Load the alert tags saved in local storage. If none are saved, load them from the app
        // configuration on the main thread.
        val allAlerts = PreferencesManager.getAllAlerts(context)?.let { alerts ->
            Json.decodeFromString<Collection<AlertTag>>(alerts)
        }
        // When no alert JSON is stored, setup is deferred to a main-thread task, and
        // airshipInitialized stays false until that task finishes, so intents arriving meanwhile
        // are queued.
        if(null == allAlerts) {
            addMainThreadTask {
                ApplicationConfiguration.ensureLocalConfigsLoaded(context)
                val alerts = ApplicationConfiguration.getAppConfigBackgroundThread(context)
                urbanAirshipInitializationInternal(
                    context,
                    alerts.alertTags.values)
            }
        } else {
            urbanAirshipInitializationInternal(context, allAlerts)
        }
    }
    override fun broadcastAfterAirshipInitialization(intent: Intent) {
        if (airshipInitialized) {
            context.startActivity(intent)
        } else {
            mutableIntents.add(intent)
        }
    }

    private fun urbanAirshipInitializationInternal(
        context: Context,
        allAlertTags: Collection<AlertTag>,
    ) {
        instance?.let { airship ->
            // Make sure quiet time is set as early as possible.
            airship.pushManager.isQuietTimeEnabled =
                PreferencesManager.getQuietTimePref(context)

            // Enable the Airship privacy features given by this feature mask
            airship.privacyManager.enable(119)

            initNotificationPreferences(
                context.applicationContext,
                allAlertTags,
                airship.privacyManager,
                airship.pushManager,
                airship.channel
            )
            AlertsHelper.setSystemTags(airship)

            // The flag is set before the queue is replayed, the queued intents start in the order
            // they were added, and then the list is emptied.
            airshipInitialized = true
            airshipIntents.forEach {
                context.startActivity(it)
            }
            mutableIntents.clear()
        }
    }
}
