/*
 * Decides whether the user has given consent under three signals: the IAB TCF vendor and purpose
 * strings, a four-character US privacy (CCPA) string, and GPP section data read from shared
 * preferences. The constructor strings hold the last-known values. Each didXChange call compares
 * the stored value with the new one and then overwrites the stored value, so calls consume state
 * and repeating a call with the same input returns false. hasGppConsent picks a state section from
 * the geolocation region and falls back to US national data, reading consent only when every key
 * of the chosen section is in storage.
 */
package com.selmemex.ats.util

import com.selmemex.ats.model.Geolocation
import com.selmemex.ats.model.GppSupportedState
import com.selmemex.ats.model.UsCaData
import com.selmemex.ats.model.UsCoData
import com.selmemex.ats.model.UsCtData
import com.selmemex.ats.model.UsNationalData
import com.selmemex.ats.model.UsUtData
import com.selmemex.ats.model.UsVaData
import com.selmemex.ats.persistance.SharedPreferencesStorage

class ConsentHandler(
    private var ccpaString: String?,
    private var purposeConsentString: String?,
    private var vendorConsentString: String?,
    private var gppString: String?,
    private var sharedPreferencesStorage: SharedPreferencesStorage?,
) {

    /**
     * Returns true only when vendorConsent has '1' at index 96 and the first ten characters of
     * purposeConsent are all '1'. For example, a purpose string of nine '1's gives take(10) of
     * length 9, so takeIf yields null and the result is false.
     */
    fun hasConsent(vendorConsent: String?, purposeConsent: String?): Boolean {
        if (vendorConsent.isNullOrEmpty() || purposeConsent.isNullOrEmpty()) {
            logW(this, "Consent fast check string, requested by IAB standard is missing, consent is not present.")
            return false
        }

        // getOrNull yields null for vendor strings shorter than 97 characters, which fails the
        // comparison instead of throwing.
        if (vendorConsent.getOrNull(96) == '1'
                && purposeConsent.take(10).takeIf { it.length == 10 }?.all { it == '1' } == true) {
            return true
        }
        logW(this, "Consent is not given by user.")
        return false
    }

    fun hasConsent(ccpaString: String?): Boolean {
        logD(this, "Checking USP1 consent...")
        if (!ccpaString.isNullOrEmpty() && ccpaString.length == 4) {
            // Keeps only the characters after the first that appear in Constants.validCharacters,
            // so any dropped character makes the count below differ from the size of
            // validCharacters.
            val clearedClaCcpaString = ccpaString.substring(1).toCharArray().filter {
                Constants.validCharacters.contains(it)
            }
            if (!ccpaString[0].isDigit() || clearedClaCcpaString.size != Constants.validCharacters.size) {
                logW(
                    this,
                    "CCPA string contains invalid characters. Only valid characters are 'Y', 'N' and '-'. Passed string: $ccpaString"
                )
                return false
            }
        } else {
            logW(this, "CCPA string in SharedPrefs is not 4 characters long, it is invalid.")
            return false
        }
        // The third character decides consent. With valid strings, "1YNN" gives true and "1YYN"
        // gives false.
        return ccpaString[2] == 'N'
    }

    /**
     * Returns null when neither the region's section nor the national section has all its keys
     * stored, and also when storage yields no data object for the chosen section.
     */
    fun hasGppConsent(geolocation: Geolocation?): Boolean? {
        when (geolocation?.region) {
            GppSupportedState.CALIFORNIA.isoCode -> {
                // If any key of the state section is missing, control leaves the when without
                // returning and continues to the national fallback.
                if (isConsentValid(UsCaData.IabKeys.values().map { it.keyName })) {
                    logD(this, "Checking Gpp California...")
                    val usCaConsent = sharedPreferencesStorage?.uSCaData
                    return usCaConsent?.hasConsent()
                }
            }

            GppSupportedState.VIRGINIA.isoCode -> {
                if (isConsentValid(UsVaData.IabKeys.values().map { it.keyName })) {
                    logD(this, "Checking Gpp Virginia...")
                    val usVaConsent = sharedPreferencesStorage?.uSVaData
                    return usVaConsent?.hasConsent()
                }
            }

            GppSupportedState.COLORADO.isoCode -> {
                if (isConsentValid(UsCoData.IabKeys.values().map { it.keyName })) {
                    logD(this, "Checking Gpp Colorado...")
                    val usCoConsent = sharedPreferencesStorage?.uSCoData
                    return usCoConsent?.hasConsent()
                }
            }

            GppSupportedState.UTAH.isoCode -> {
                if (isConsentValid(UsUtData.IabKeys.values().map { it.keyName })) {
                    logD(this, "Checking Gpp Utah...")
                    val usUtConsent = sharedPreferencesStorage?.uSUtData
                    return usUtConsent?.hasConsent()
                }
            }

            GppSupportedState.CONNECTICUT.isoCode -> {
                if (isConsentValid(UsCtData.IabKeys.values().map { it.keyName })) {
                    logD(this, "Checking Gpp Connecticut...")
                    val usCtConsent = sharedPreferencesStorage?.uSCtData
                    return usCtConsent?.hasConsent()
                }
            }

        }
        // national data is the fallback when no state-specific consent data applies
        if (isConsentValid(UsNationalData.IabKeys.values().map { it.keyName })) {
            logD(this, "Checking Gpp US National...")
            val usNationalData = sharedPreferencesStorage?.uSNationalData
            return usNationalData?.hasConsent()
        }
        logD(this, "No Gpp consent fields found.")
        return null
    }

    fun didCCPAConsentChange(newCCPAString: String?): Boolean {
        // Compares consent outcomes, not strings, so going from "1YNN" to "1NNN" keeps the third
        // character 'N' and reports no change, while the stored string is still replaced.
        val wasCCPAConsentBeforeChanges = hasConsent(this.ccpaString)
        val isCCPAConsentAfterChanges = hasConsent(newCCPAString)
        ccpaString = newCCPAString
        return wasCCPAConsentBeforeChanges != isCCPAConsentAfterChanges
    }

    fun didGDPRConsentChange(newVendorString: String?, newPurposeString: String?): Boolean {
        val wasGDPRConsentBeforeChanges = hasConsent(vendorConsentString, purposeConsentString)
        val isGDPRConsentAfterChanges = hasConsent(newVendorString, newPurposeString)
        vendorConsentString = newVendorString
        purposeConsentString = newPurposeString
        return wasGDPRConsentBeforeChanges != isGDPRConsentAfterChanges
    }

    /**
     * Unlike the other two checks, this compares the raw strings, so any textual change counts.
     * The stored string is updated inside also before the negated result is returned, and two
     * nulls compare equal, giving false.
     */
    fun didGPPConsentChange(newGPPString: String?): Boolean = !gppString.contentEquals(newGPPString).also {
        gppString = newGPPString
    }

    /**
     * Returns false on the first key that storage reports as absent, and an empty key list gives
     * true. If storage is null, contains yields null rather than false, so every key passes.
     */
    private fun isConsentValid(sectionKeys: List<String>): Boolean {
        sectionKeys.forEach { key ->
            if (sharedPreferencesStorage?.contains(key) == false) return false
        }
        return true
    }

}
