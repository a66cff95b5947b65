package com.alravik.android.content.utils.prefs

/**
 * Values of type [T] kept under keys in the app's preferences.
 */
interface IPreferenceLocalSource<T> {
    /** The value kept under [key]; the empty value of [T] when none was set. */
    suspend fun get(key: String): T

    /** Keeps [value] under [key], and the time it was set under "[key]_time". */
    suspend fun set(key: String, value: T)
}
