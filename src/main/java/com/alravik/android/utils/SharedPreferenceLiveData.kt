/*
 * Mirrors one SharedPreferences key as LiveData, with subclasses doing the typed read. The change
 * listener is registered only while there are active observers.
 */
package com.alravik.android.utils

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

abstract class SharedPreferenceLiveData<T>(
        val sharedPrefs: SharedPreferences,
        val key: String,
        val defValue: T
) : LiveData<T>() {
    /**
     * Reads preferences on every call, so the value is current even while inactive.
     */
    override fun getValue(): T {
        return getValueFromPreferences(key, defValue)
    }

    override fun onActive() {
        super.onActive()
        value = getValueFromPreferences(key, defValue)
        sharedPrefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener)
    }

    override fun onInactive() {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener)
        super.onInactive()
    }

    abstract fun getValueFromPreferences(key: String, defValue: T): T

    /**
     * Held in a field because SharedPreferences keeps no strong reference to its listeners.
     */
    private val preferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
        if (key == this.key) {
            value = getValueFromPreferences(key, defValue)
        }
    }
}
