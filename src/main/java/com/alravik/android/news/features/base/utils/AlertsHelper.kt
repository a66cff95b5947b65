/*
 * Keeps the app's push tags in step with the Airship channel and drives the state that depends on
 * alerts. Tags are collected in a LinkedHashSet guarded by its own lock, and are also written to
 * the channel once Airship is flying; setSystemTags replays the whole set when Airship starts.
 * Toggling an alert tag updates the reader's preference, the push tag, any local notification
 * scheduled through WorkManager, and the registered observers. LocalBehaviorWorker posts that
 * notification and schedules the next one itself.
 */
package com.alravik.android.news.features.base.utils

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import com.alravik.android.configuration.entities.AlertTag
import com.alravik.android.configuration.entities.LocalBehavior
import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.urbanairship.PrivacyManager
import com.urbanairship.UAirship
import com.urbanairship.channel.AirshipChannel
import com.urbanairship.push.PushManager

import java.util.Calendar
import java.util.Observable
import java.util.Observer
import java.util.concurrent.TimeUnit

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The reader's alert settings: the push tags the app asks for (alert tags, followed topics and
 * unique tags such as feature support and A/B variants), whether alerts are enabled, and the
 * local notifications some alert tags schedule on this device.
 */
object AlertsHelper {

    /**
     * Notification channel id for local alerts. The worker creates the channel on Android O and
     * later, named after the alert tag that fires.
     */
    private const val LOCAL_ALERTS_CHANNEL = "local_alerts"

    /** The push tags the app asks for, in the order they were added. */
    private val tags = LinkedHashSet<String>()

    /** Observers of whether alerts are enabled, each with the alert category it shows. */
    private val alertsEnabledObservers = LinkedHashMap<Observer, String?>()
    /**
     * Only passed as the first argument of Observer.update. Its own observer list is never used;
     * alertsEnabledObservers holds the observers instead.
     */
    private val alertsEnabledObservable = Observable()

    /**
     * Starts as an empty list, so observers get a value at once. Only toggleFollowTopic fills it.
     */
    private val activeFollowedTopics = MutableLiveData<List<FollowedTopic>>(emptyList())

    /** The followed topics whose alerts are on, updated whenever a topic's alerts are toggled. */
    @JvmStatic
    val activeFollowedTopicsLiveData: LiveData<List<FollowedTopic>>
        get() = activeFollowedTopics

    /** Adds a push tag, on the Airship channel too once Airship is up; blank tags are ignored. */
    @JvmStatic
    fun addUniqueTag(tag: String?) {
        // The channel edit runs outside the lock. While Airship isn't flying, the tag waits in the
        // set for setSystemTags.
        if (!tag.isNullOrBlank()) {
            synchronized(tags) { tags.add(tag) }
            if (UAirship.isFlying()) {
                UAirship.shared().channel.editTags().addTag(tag).apply()
            }
        }
    }

    @JvmStatic
    fun addUniqueTags(tags: List<String>) {
        tags.forEach { addUniqueTag(it) }
    }

    internal fun hasUniqueTag(tag: String): Boolean = synchronized(tags) { tags.contains(tag) }

    /**
     * A tag that isn't in the set leaves it unchanged, but the channel is still asked to remove
     * the tag when Airship is flying.
     */
    internal fun removeUniqueTag(tag: String) {
        synchronized(tags) { tags.remove(tag) }
        if (UAirship.isFlying()) {
            UAirship.shared().channel.editTags().removeTag(tag).apply()
        }
    }

    /** Puts the push tags asked for before Airship was up on its channel. */
    @JvmStatic
    fun setSystemTags(airship: UAirship) {
        // One editor and one apply for the whole set, so all waiting tags reach the channel in a
        // single update. The lock is held only while the set is read.
        val editor = airship.channel.editTags()
        synchronized(tags) { tags.forEach { editor.addTag(it) } }
        editor.apply()
    }

    /**
     * Turns an alert tag on or off on the given Airship channel, as start-up does: its push tag
     * and its local notifications; observers hear the change.
     */
    @JvmStatic
    fun toggleTagDirect(
        context: Context,
        privacyManager: PrivacyManager,
        pushManager: PushManager,
        channel: AirshipChannel,
        alertTag: AlertTag,
        enabled: Boolean,
        alertsEnabled: Boolean
    ) {
        // Unlike toggleTag, this leaves the reader's preference as it is, and edits the channel
        // passed in instead of going through UAirship.shared(), so there is no isFlying check.
        synchronized(tags) { if (enabled) tags.add(alertTag.internalName) else tags.remove(alertTag.internalName) }
        val editor = channel.editTags()
        if (enabled) editor.addTag(alertTag.internalName) else editor.removeTag(alertTag.internalName)
        editor.apply()
        if (alertTag.localBehavior != null) {
            scheduleLocalBehavior(context, alertTag, enabled)
        }
        notifyAlertsEnabledObservers(context)
    }

    /**
     * Brings the channel's alert tags in line with the configured ones: the tags of alerts no
     * longer configured come off, and each configured tag is on exactly while the reader has it on.
     * The configured alerts are kept for the next time.
     */
    @JvmStatic
    fun synchronizeAlertPrefs(channel: AirshipChannel, context: Context, allAlertTags: Collection<AlertTag>) {
        // The tag list saved last time, as JSON. A missing or unreadable list counts as empty, so
        // nothing is removed as stale.
        val previous = PreferencesManager.getAllAlerts(context)
            ?.let { runCatching { Json.decodeFromString<List<AlertTag>>(it) }.getOrNull() }
            .orEmpty()
        val current = allAlertTags.map { it.internalName }.toSet()
        val editor = channel.editTags()
        // Removes the tags of alerts the configuration has dropped since the last sync. Saved [a,
        // b] against current [b, c] removes a.
        previous.filter { it.internalName !in current }.forEach { editor.removeTag(it.internalName) }
        // Each configured tag follows the reader's saved preference, so a tag that was added
        // elsewhere but is off in preferences comes off here.
        allAlertTags.forEach {
            if (PreferencesManager.getAlertPref(context, it.prefKey)) editor.addTag(it.internalName)
            else editor.removeTag(it.internalName)
        }
        editor.apply()
        PreferencesManager.setAllAlertTagConfigs(context, Json.encodeToString(allAlertTags.toList()))
    }

    /** True while the system lets the app post notifications. */
    @JvmStatic
    fun determineAlertsEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * Tells the observer at once, and after every alert change, whether alerts of its category
     * (an alert tag's pref key; null for alerts as a whole) are enabled, as a Boolean argument.
     */
    @JvmStatic
    fun addAlertsEnabledObserver(context: Context, observer: Observer, alertCategory: String?) {
        synchronized(alertsEnabledObservers) { alertsEnabledObservers[observer] = alertCategory }
        // The first update is sent on the caller's thread, right after registration and outside
        // the lock.
        observer.update(alertsEnabledObservable, isCategoryEnabled(context, alertCategory))
    }

    @JvmStatic
    fun removeAlertsEnabledObserver(observer: Observer) {
        synchronized(alertsEnabledObservers) { alertsEnabledObservers.remove(observer) }
    }

    /**
     * Turns the alerts of a followed topic on or off: its push tag (the topic id) is added or
     * removed, and the active followed topics are read again.
     */
    @JvmStatic
    fun toggleFollowTopic(topic: FollowedTopic?, enabled: Boolean, context: Context) {
        val id = topic?.id ?: return
        if (enabled) addUniqueTag(id) else removeUniqueTag(id)
        // Recomputed from the stored topics, not from enabled: every topic whose followedStatus
        // isn't 0 counts. postValue lets this run off the main thread.
        activeFollowedTopics.postValue(PreferencesManager.getFollowedTopicsList(context).filter { it.followedStatus != 0 })
    }

    /**
     * Turns an alert tag on or off: the reader's preference and the push tag (its internal name)
     * follow, its local notifications are scheduled or cancelled, and observers hear the change.
     */
    @JvmStatic
    fun toggleTag(alertTag: AlertTag, enabled: Boolean, context: Context) {
        // The preference is written first, so the observers notified at the end read the new value
        // through isCategoryEnabled.
        PreferencesManager.setAlertPref(context, alertTag.prefKey, enabled)
        if (enabled) addUniqueTag(alertTag.internalName) else removeUniqueTag(alertTag.internalName)
        if (alertTag.localBehavior != null) {
            scheduleLocalBehavior(context, alertTag, enabled)
        }
        notifyAlertsEnabledObservers(context)
    }

    /**
     * Schedules (or, when not enabled, cancels) the alert tag's local notification: on each of its
     * weekdays at its hour, this device posts its title and body, opening its url.
     */
    @JvmStatic
    fun scheduleLocalBehavior(context: Context, alertTag: AlertTag, enabled: Boolean) {
        val workManager = WorkManager.getInstance(context)
        // One unique work name per pref key, so each alert tag has at most one pending
        // notification, and REPLACE below swaps out the old one.
        val workName = "local_behavior_" + alertTag.prefKey
        val behavior = alertTag.localBehavior
        if (!enabled || behavior == null) {
            workManager.cancelUniqueWork(workName)
            return
        }
        // A behaviour with no valid hour or weekday cancels any pending work instead of
        // scheduling.
        val delay = millisUntilNext(behavior) ?: run {
            workManager.cancelUniqueWork(workName)
            return
        }
        // The worker gets everything it needs from the input data and rebuilds the behaviour from
        // it without reading the configuration. Weekdays go as a String array.
        val request = OneTimeWorkRequestBuilder<LocalBehaviorWorker>()
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .setInputData(
                workDataOf(
                    LocalBehaviorWorker.PREF_KEY to alertTag.prefKey,
                    LocalBehaviorWorker.NAME to alertTag.name,
                    LocalBehaviorWorker.WEEKDAYS to behavior.weekdays.toTypedArray(),
                    LocalBehaviorWorker.HOUR to behavior.hour,
                    LocalBehaviorWorker.TITLE to behavior.title,
                    LocalBehaviorWorker.BODY to behavior.body,
                    LocalBehaviorWorker.URL to behavior.url
                )
            )
            .build()
        workManager.enqueueUniqueWork(workName, ExistingWorkPolicy.REPLACE, request)
    }

    /**
     * When the system blocks notifications, every category is false whatever the preferences say.
     */
    private fun isCategoryEnabled(context: Context, alertCategory: String?): Boolean =
        determineAlertsEnabled(context) &&
                (alertCategory == null || PreferencesManager.getAlertPref(context, alertCategory))

    private fun notifyAlertsEnabledObservers(context: Context) {
        // The map is copied under the lock and the observers are called outside it, so an observer
        // that removes itself during update doesn't disturb the loop.
        val observers = synchronized(alertsEnabledObservers) { alertsEnabledObservers.toMap() }
        observers.forEach { (observer, category) ->
            observer.update(alertsEnabledObservable, isCategoryEnabled(context, category))
        }
    }

    /** Milliseconds until the next weekday and hour of the behaviour; null when it has none. */
    private fun millisUntilNext(behavior: LocalBehavior): Long? {
        // An hour outside 0..23 also comes from the worker's default of -1 when HOUR is missing,
        // and means there is no schedule.
        if (behavior.hour !in 0..23) {
            return null
        }
        // Weekday names match without regard to case. Unknown names are dropped, and there is no
        // schedule only when none are left.
        val days = behavior.weekdays.mapNotNull { WEEKDAYS[it.lowercase()] }.toSet()
        if (days.isEmpty()) {
            return null
        }
        val now = Calendar.getInstance()
        val next = now.clone() as Calendar
        next.set(Calendar.HOUR_OF_DAY, behavior.hour)
        next.set(Calendar.MINUTE, 0)
        next.set(Calendar.SECOND, 0)
        next.set(Calendar.MILLISECOND, 0)
        // Steps forward one day at a time from today at the hour until the time is after now and
        // falls on a wanted weekday, which takes at most seven steps. Monday at 10:00, with hour 9
        // and only Monday wanted, gives next Monday at 09:00.
        while (!next.after(now) || next.get(Calendar.DAY_OF_WEEK) !in days) {
            next.add(Calendar.DAY_OF_YEAR, 1)
        }
        return next.timeInMillis - now.timeInMillis
    }

    /**
     * The keys are lowercase so that the lowercased names from the configuration match. The values
     * are Calendar's DAY_OF_WEEK constants.
     */
    private val WEEKDAYS = mapOf(
        "sunday" to Calendar.SUNDAY,
        "monday" to Calendar.MONDAY,
        "tuesday" to Calendar.TUESDAY,
        "wednesday" to Calendar.WEDNESDAY,
        "thursday" to Calendar.THURSDAY,
        "friday" to Calendar.FRIDAY,
        "saturday" to Calendar.SATURDAY
    )

    /**
     * Posts an alert tag's local notification while the reader still has that alert on, then
     * schedules its next one.
     */
    class LocalBehaviorWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

        // The suppression covers the notify call, which is reached only when the system reports
        // that notifications are enabled.
        @SuppressLint("MissingPermission")
        override fun doWork(): Result {
            // Work without a pref key has no preference to check and no work name to reschedule
            // under, so it fails and ends the chain.
            val prefKey = inputData.getString(PREF_KEY) ?: return Result.failure()
            val behavior = LocalBehavior(
                weekdays = inputData.getStringArray(WEEKDAYS)?.toList().orEmpty(),
                hour = inputData.getInt(HOUR, -1),
                title = inputData.getString(TITLE) ?: "",
                body = inputData.getString(BODY) ?: "",
                url = inputData.getString(URL) ?: ""
            )
            // Only the fields the worker uses are filled: the pref key for the preference and work
            // name, the name for the channel, and the behaviour for the next delay.
            val alertTag = AlertTag(prefKey = prefKey, name = inputData.getString(NAME) ?: "", localBehavior = behavior)
            // A reader who turned the alert off ends the chain: the work succeeds without
            // scheduling again, so nothing more runs for this tag.
            if (!PreferencesManager.getAlertPref(applicationContext, prefKey)) {
                return Result.success()
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists only updates its name, so this can run
                // every time the work fires.
                applicationContext.getSystemService(NotificationManager::class.java).createNotificationChannel(
                    NotificationChannel(LOCAL_ALERTS_CHANNEL, alertTag.name, NotificationManager.IMPORTANCE_DEFAULT)
                )
            }
            // The pref key's hash is the request code, so each tag has its own PendingIntent and
            // FLAG_UPDATE_CURRENT refreshes its url. setPackage keeps the link inside this app.
            val open = PendingIntent.getActivity(
                applicationContext,
                prefKey.hashCode(),
                Intent(Intent.ACTION_VIEW, Uri.parse(behavior.url)).setPackage(applicationContext.packageName),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val notification = NotificationCompat.Builder(applicationContext, LOCAL_ALERTS_CHANNEL)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(behavior.title)
                .setContentText(behavior.body)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build()
            // When system notifications are off the post is skipped, but the next one is still
            // scheduled, so alerts come back once notifications are allowed again.
            if (determineAlertsEnabled(applicationContext)) {
                // The notification id is the same hash, so a tag's new notification replaces its
                // previous one if that is still showing.
                NotificationManagerCompat.from(applicationContext).notify(prefKey.hashCode(), notification)
            }
            // The current time is now past this slot, so millisUntilNext picks the next matching
            // weekday and hour, not this one again.
            scheduleLocalBehavior(applicationContext, alertTag, true)
            return Result.success()
        }

        companion object {
            const val PREF_KEY = "pref_key"
            const val NAME = "name"
            const val WEEKDAYS = "weekdays"
            const val HOUR = "hour"
            const val TITLE = "title"
            const val BODY = "body"
            const val URL = "url"
        }
    }
}
