/*
 * Reads and writes quiet-time settings through PreferencesManager and copies each change into
 * Airship's push manager while Airship is flying; reads never touch Airship.
 */
package com.alravik.android.news.utils

import android.content.Context
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.urbanairship.UAirship
import java.util.Calendar
import java.util.Date

/*
 * Quiet time: the hours in which push alerts arrive silently. It is stored with the app's settings
 * and handed to Airship once it has taken off (and again at start-up, see
 * initNotificationPreferences).
 */

private const val DEFAULT_FROM_HOUR = 22
private const val DEFAULT_TO_HOUR = 7

fun isQuietTimeEnabled(context: Context): Boolean = PreferencesManager.getQuietTimePref(context)

fun setQuietTimeEnabled(context: Context, enabled: Boolean) {
    PreferencesManager.setQuietTimePref(context, enabled)
    // The preference is stored first, so the choice is kept even when Airship has not taken off
    // yet.
    if (UAirship.isFlying()) {
        UAirship.shared().pushManager.isQuietTimeEnabled = enabled
    }
}

/** The start of quiet time, in milliseconds; 10 PM today when none was set. */
fun getQuietTimeFrom(context: Context): Long =
    PreferencesManager.getQuietTimeInterval(context, null)[0]?.time ?: todayAt(DEFAULT_FROM_HOUR)

/** The end of quiet time, in milliseconds; 7 AM today when none was set. */
fun getQuietTimeTo(context: Context): Long =
    PreferencesManager.getQuietTimeInterval(context, null)[1]?.time ?: todayAt(DEFAULT_TO_HOUR)

/**
 * Start and end are stored as two separate preferences and passed to Airship as Dates of the same
 * millisecond values.
 */
fun setQuietTime(context: Context, fromTimeMillis: Long, toTimeMillis: Long) {
    PreferencesManager.setQuietTimeFromPref(context, fromTimeMillis)
    PreferencesManager.setQuietTimeToPref(context, toTimeMillis)
    if (UAirship.isFlying()) {
        UAirship.shared().pushManager.setQuietTimeInterval(Date(fromTimeMillis), Date(toTimeMillis))
    }
}

/**
 * Today in the device's time zone at the given hour sharp: called at 15:30, todayAt(22) gives
 * 22:00:00.000 of that same day.
 */
private fun todayAt(hour: Int): Long = Calendar.getInstance().apply {
    set(Calendar.HOUR_OF_DAY, hour)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}.timeInMillis
