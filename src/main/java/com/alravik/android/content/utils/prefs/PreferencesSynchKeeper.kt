/*
 * Stores single boolean settings through PreferencesStores, which is given both the app's
 * preferences file and the Flutter preferences file. A missing key reads as false. Both files are
 * reopened through the application context on every call.
 */
package com.alravik.android.content.utils.prefs

import android.content.Context
import com.alravik.android.local_storage.PreferencesSynchKeeper as PreferencesStores

/**
 * Reads and writes single settings, such as an alert tag's switch under its pref key, in the app's
 * preferences file; a write reaches the Flutter side's copy too.
 */
object PreferencesSynchKeeper {
    private const val FILE_NAME = "StringTags.PREFERENCES"
    private const val FLUTTER_FILE_NAME = "FlutterSharedPreferences"

    /**
     * The constructor takes the files by position, so swapping them would swap their roles.
     */
    private fun stores(context: Context) = context.applicationContext.let {
        PreferencesStores(
            it.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE),
            it.getSharedPreferences(FLUTTER_FILE_NAME, Context.MODE_PRIVATE)
        )
    }

    @JvmStatic
    fun getBooleanPreference(context: Context, key: String): Boolean = stores(context).getBoolean(key, false)

    @JvmStatic
    fun setBooleanPreference(context: Context, key: String, value: Boolean) = stores(context).putBoolean(key, value)
}
