/*
 * Exposes one SharedPreferences entry as LiveData, turning its stored string into a clazz object
 * with Jackson. While observed, it loads the current value once and then parses it again whenever
 * that key changes. Subclasses decide how the raw string is read.
 */
package com.alravik.android.utils

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import com.fasterxml.jackson.databind.ObjectMapper

abstract class SharedPreferenceObjectLiveData<T>(
    val sharedPrefs: SharedPreferences,
    val key: String,
    private val clazz: Class<T>
) : LiveData<T>() {

    private val mapper = ObjectMapper()

    private val preferenceChangeListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, s ->
            if (s == key) {
                setValue(convert(getValueFromPreferences(s)))
            }
        }

    abstract fun getValueFromPreferences(key: String): String

    override fun onActive() {
        super.onActive()
        // The current value is read before the listener is registered, so new observers get a
        // value without waiting for a change.
        setValue(convert(getValueFromPreferences(key)))
        sharedPrefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener)
    }

    override fun onInactive() {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener)
        super.onInactive()
    }

    // Unparseable values are delivered as null.
    private fun convert(value: String): T? {
        return try {
            mapper.readValue(value, clazz)
        } catch (e: Exception) {
            null
        }
    }
}
