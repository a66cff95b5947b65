/*
 * Implements the string-list preference source on the app's preferences file. withContext moves
 * every read and write onto the given dispatcher, so callers may suspend from any thread.
 */
package com.alravik.android.content.utils.prefs

import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * String lists kept in the app's preferences file, comma separated, read and written on
 * [dispatcher]. The time a list was set, in epoch milliseconds, goes under "<key>_time".
 */
class StringListPreferenceLocalSource(
    context: Context,
    private val dispatcher: CoroutineDispatcher
) : IPreferenceLocalSource<List<String>> {
    private val preferences = context.applicationContext.getSharedPreferences("StringTags.PREFERENCES", Context.MODE_PRIVATE)

    override suspend fun get(key: String): List<String> = withContext(dispatcher) {
        // Empty pieces are dropped, so a stored "" reads as [] and "a,,b" as ["a", "b"]; a missing
        // key also reads as [].
        preferences.getString(key, null)?.split(',')?.filter { it.isNotEmpty() } ?: emptyList()
    }

    override suspend fun set(key: String, value: List<String>) = withContext(dispatcher) {
        // The list and its time stamp go in one edit and are applied together: the key "tags" also
        // writes "tags_time".
        preferences.edit().putString(key, value.joinToString(",")).putLong(key + "_time", System.currentTimeMillis()).apply()
    }
}
