/*
 * Same as SharedPreferenceLiveData but typed T?, so both defValue and the published value may be
 * null; subclasses do the read.
 */
package com.alravik.android.utils

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

abstract class SharedPreferenceNullableLiveData<T>(val sharedPrefs: SharedPreferences, val key: String, val defValue: T?) : LiveData<T?>() {
    override fun getValue(): T? {
        return getValueFromPreferences(key, defValue)
    }

    override fun onActive() {
        super.onActive()
        // Set before registering the listener so new observers start from the stored value; a null
        // read is published as null.
        value = getValueFromPreferences(key, defValue)
        sharedPrefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener)
    }

    override fun onInactive() {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener)
        super.onInactive()
    }

    abstract fun getValueFromPreferences(key: String, defValue: T?): T?

    private val preferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
        if (key == this.key) {
            value = getValueFromPreferences(key, defValue)
        }
    }
}
