/*
 * A one-way switch: after dontUpdateLocation runs, the flag stays false for the life of the
 * process, since nothing here sets it back.
 */
package com.alravik.android.utils

/** The reader's location as the app keeps it. */
object LocationUtility {
    /** Whether the app may replace the stored location with the device's own. */
    var isLocationUpdateEnabled = true
        private set

    /** Keeps the location set by hand: the app no longer replaces it with the device's own. */
    fun dontUpdateLocation() {
        isLocationUpdateEnabled = false
    }
}
