/*
 * Exposes the app-private "gup" shared preferences as a singleton, with live views of the
 * long-lived session key and the e-edition token, and a setter for the token.
 */
package com.alravik.android.subscriptions.data

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import com.alravik.android.utils.stringLiveData
import com.alravik.android.utils.stringNullableLiveData
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class GupLocalDataSource @Inject constructor(
    @ApplicationContext private val context: Context
) {
    companion object {
        /**
         * This is public so other code can open the same preferences file by name.
         */
        const val GUP_PREF = "gup"

        private const val PREF_TAG_LONG_LIVED_SESSION_KEY = "lls-key"
        private const val PREF_TAG_EEDITION_TOKEN = "eeditionToken"
    }

    val gupSharedPreferences: SharedPreferences =
        context.getSharedPreferences(GUP_PREF, Context.MODE_PRIVATE)

    /**
     * An empty string is passed as the default for a missing key, while the token view below
     * passes null.
     */
    val longLivedSessionKeyLiveData: LiveData<String> =
        gupSharedPreferences.stringLiveData(PREF_TAG_LONG_LIVED_SESSION_KEY, "")

    /**
     * apply() queues the disk write and returns at once; putString with null removes the key.
     */
    fun saveEEditionTokenCombo(token: String?) {
        gupSharedPreferences
            .edit()
            .putString(PREF_TAG_EEDITION_TOKEN, token)
            .apply()
    }

    val eEditionTokenCombo: LiveData<String?> =
        gupSharedPreferences.stringNullableLiveData(PREF_TAG_EEDITION_TOKEN, null)
}
