/*
 * Keeps two volatile values that any thread may write: a configured period in milliseconds, and
 * the elapsedRealtime timestamp of the latest update().
 */
package com.alravik.android.news.features.configuration

import android.os.SystemClock

/**
 * Tracks how long the reader has been away from the app: each update() records the moment of the
 * latest activity, and the configured inactivity period is how long that may lie back before the
 * reader counts as inactive.
 */
object AutoNavUserHomeTracker {

    @Volatile
    private var inactivityPeriodMillis: Long = 0L

    @Volatile
    private var lastActivityElapsedMillis: Long = 0L

    @JvmStatic
    fun setAutoNavUserHomeInactivityPeriod(periodMillis: Long) {
        inactivityPeriodMillis = periodMillis
    }

    /** Records that the reader is active now. */
    @JvmStatic
    fun update() {
        // elapsedRealtime counts from boot, including deep sleep, so a change to the wall clock
        // doesn't move the recorded moment.
        lastActivityElapsedMillis = SystemClock.elapsedRealtime()
    }
}
