/*
 * Holds the tracking client id, which is writable only through initializeClientId, and a helper
 * that joins values into one pipe-separated field.
 */
package com.alravik.android.analytics

/** The app's Adobe (Omniture) tracking: its client id and the format of its values. */
object OmnitureTracker {
    /** The id this install is tracked under; null until the app sets it. */
    @JvmStatic
    var clientId: String? = null
        private set

    @JvmStatic
    fun initializeClientId(clientId: String) {
        this.clientId = clientId
    }

    /** The values joined by "|", a null value as an empty field. */
    @JvmStatic
    fun pipeDelimit(vararg values: String?): String = values.joinToString("|") { it ?: "" }
}
