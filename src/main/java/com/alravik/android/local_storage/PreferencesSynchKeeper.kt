/*
 * Mirrors each write into two preference files so that native and Flutter code see the same
 * values. Reads only consult the native file, so a value written straight to the Flutter file is
 * not seen here.
 */
package com.alravik.android.local_storage

import android.content.SharedPreferences

/**
 * Keeps the app's preferences and the Flutter side's preferences in step: every value written is
 * written to both, the Flutter copy under the key with Flutter's "flutter." prefix. Values are
 * read from the app's preferences.
 */
class PreferencesSynchKeeper(
    private val appPreferences: SharedPreferences,
    private val flutterPreferences: SharedPreferences
) {
    fun getString(key: String, defaultValue: String?): String? = appPreferences.getString(key, defaultValue)

    fun putString(key: String, value: String?) {
        appPreferences.edit().putString(key, value).apply()
        // For example, the key "theme" is stored as "flutter.theme" in the Flutter file. Both
        // writes use apply, so each reaches disk asynchronously and on its own.
        flutterPreferences.edit().putString(FLUTTER_PREFIX + key, value).apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = appPreferences.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) {
        appPreferences.edit().putBoolean(key, value).apply()
        flutterPreferences.edit().putBoolean(FLUTTER_PREFIX + key, value).apply()
    }

    private companion object {
        /** The prefix Flutter's shared_preferences plugin puts before its keys. */
        const val FLUTTER_PREFIX = "flutter."
    }
}
