// Stand-in for the SelmeMex ATS SDK, which no registry here serves: reads the
// GPP sections from the shared preferences the consent tool writes them to.
package com.selmemex.ats.persistance

import android.content.SharedPreferences
import com.selmemex.ats.model.UsCaData
import com.selmemex.ats.model.UsCoData
import com.selmemex.ats.model.UsCtData
import com.selmemex.ats.model.UsNationalData
import com.selmemex.ats.model.UsUtData
import com.selmemex.ats.model.UsVaData

class SharedPreferencesStorage(private val preferences: SharedPreferences) {

    fun contains(key: String): Boolean = preferences.contains(key)

    val uSNationalData: UsNationalData
        get() = UsNationalData(int(UsNationalData.IabKeys.SALE_OPT_OUT.keyName),
            int(UsNationalData.IabKeys.SHARING_OPT_OUT.keyName), int(UsNationalData.IabKeys.TARGETED_ADVERTISING_OPT_OUT.keyName))

    val uSCaData: UsCaData
        get() = UsCaData(int(UsCaData.IabKeys.SALE_OPT_OUT.keyName), int(UsCaData.IabKeys.SHARING_OPT_OUT.keyName))

    val uSVaData: UsVaData
        get() = UsVaData(int(UsVaData.IabKeys.SALE_OPT_OUT.keyName), int(UsVaData.IabKeys.TARGETED_ADVERTISING_OPT_OUT.keyName))

    val uSCoData: UsCoData
        get() = UsCoData(int(UsCoData.IabKeys.SALE_OPT_OUT.keyName), int(UsCoData.IabKeys.TARGETED_ADVERTISING_OPT_OUT.keyName))

    val uSUtData: UsUtData
        get() = UsUtData(int(UsUtData.IabKeys.SALE_OPT_OUT.keyName), int(UsUtData.IabKeys.TARGETED_ADVERTISING_OPT_OUT.keyName))

    val uSCtData: UsCtData
        get() = UsCtData(int(UsCtData.IabKeys.SALE_OPT_OUT.keyName), int(UsCtData.IabKeys.TARGETED_ADVERTISING_OPT_OUT.keyName))

    /** The key's value as an int, whether stored as an int or a string; null when absent. */
    private fun int(key: String): Int? = preferences.all[key]?.toString()?.toIntOrNull()
}
