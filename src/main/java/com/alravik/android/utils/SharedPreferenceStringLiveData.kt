/*
 * Two extension functions build string LiveData over SharedPreferences. Each subclass only
 * supplies the read, getValueFromPreferences, which its base class calls.
 */
package com.alravik.android.utils

import android.content.SharedPreferences

/**
 * The string stored under [key], as LiveData that follows changes to it; [defValue] when none is
 * stored.
 */
fun SharedPreferences.stringLiveData(key: String, defValue: String): SharedPreferenceLiveData<String> =
    SharedPreferenceStringLiveData(this, key, defValue)

/**
 * Like [stringLiveData], but null is allowed as the default and is what a missing key reads as
 * when the default is null.
 */
fun SharedPreferences.stringNullableLiveData(key: String, defValue: String?): SharedPreferenceNullableLiveData<String> =
    SharedPreferenceStringNullableLiveData(this, key, defValue)

private class SharedPreferenceStringLiveData(sharedPrefs: SharedPreferences, key: String, defValue: String) :
    SharedPreferenceLiveData<String>(sharedPrefs, key, defValue) {
    // getString is typed nullable, so a null read falls back to defValue and this value is never
    // null.
    override fun getValueFromPreferences(key: String, defValue: String): String =
        sharedPrefs.getString(key, defValue) ?: defValue
}

private class SharedPreferenceStringNullableLiveData(sharedPrefs: SharedPreferences, key: String, defValue: String?) :
    SharedPreferenceNullableLiveData<String>(sharedPrefs, key, defValue) {
    /**
     * A missing key gives defValue, which may itself be null.
     */
    override fun getValueFromPreferences(key: String, defValue: String?): String? = sharedPrefs.getString(key, defValue)
}
