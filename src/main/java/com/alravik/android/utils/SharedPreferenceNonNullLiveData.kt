/*
 * Publishes whether one preference key holds a non-null value, refreshing on activation and, while
 * observed, on each change to that key; subclasses do the read.
 */
package com.alravik.android.utils

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

abstract class SharedPreferenceNonNullLiveData<T>(
        val sharedPrefs: SharedPreferences,
        val key: String
) : LiveData<Boolean>() {

    override fun onActive() {
        super.onActive()
        // There is no getValue override here, so value is only as fresh as this line or the last
        // listener call.
        value = getValueFromPreferences(key) != null
        sharedPrefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener)
    }

    override fun onInactive() {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener)
        super.onInactive()
    }

    abstract fun getValueFromPreferences(key: String): T?

    private val preferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
        if (key == this.key) {
            value = getValueFromPreferences(key) != null
        }
    }
}
