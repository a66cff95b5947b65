/*
 * Turns the consent signals a consent tool leaves in the default shared preferences into one of
 * three answers for a vendor. authorizationStatus uses the GDPR consent strings whenever the GDPR
 * flag is 1. Otherwise it uses the third character of the US privacy string, which
 * getPrivacyString normalises and getTargetingCookieValue also passes to web pages.
 */
package com.alravik.android.ads

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * The reader's consent to ad targeting, as the consent tool stores it under the IAB keys in the
 * default shared preferences: the US privacy (CCPA) string and, where GDPR applies, the TCF
 * purpose and vendor consents.
 */
enum class ConsentService {
    AUTHORIZED,
    DENIED,
    /**
     * Returned when no signal is usable: an empty GDPR consent string, or a US string such as
     * "1---".
     */
    NOT_DETERMINED;

    companion object {
        /** The IAB vendor id of the Ad Manager (DFP) ad server. */
        const val DFP_ID = "755"

        private const val US_PRIVACY_STRING = "IABUSPrivacy_String"
        private const val GDPR_APPLIES = "IABTCF_gdprApplies"
        private const val PURPOSE_CONSENTS = "IABTCF_PurposeConsents"
        private const val VENDOR_CONSENTS = "IABTCF_VendorConsents"

        /** The US privacy string of a reader the consent tool has not asked. */
        private const val NOT_APPLICABLE_PRIVACY_STRING = "1---"
        private const val TARGETING_COOKIE = "usprivacy"

        /**
         * Whether the vendor may target ads at the reader. Where GDPR applies, the reader must
         * have consented to storage (purpose 1) and to the vendor; elsewhere the US privacy
         * string decides: an opt-out of sale ("1YYN") denies, "1YNN" authorizes.
         */
        @JvmStatic
        fun authorizationStatus(context: Context, vendorId: String): ConsentService {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            // Matches the flag whether it was stored as the integer 1 or as the string "1".
            if (preferences.all[GDPR_APPLIES]?.toString() == "1") {
                val purposes = preferences.getString(PURPOSE_CONSENTS, null)
                val vendors = preferences.getString(VENDOR_CONSENTS, null)
                // The vendor string holds one character per vendor id starting at 1, so DFP_ID
                // "755" reads index 754. vendorId must parse as an Int, or toInt() throws.
                val vendorIndex = vendorId.toInt() - 1
                if (purposes.isNullOrEmpty() || vendors.isNullOrEmpty()) return NOT_DETERMINED
                // purposes[0] is purpose 1. A vendor string too short to reach the index gives
                // null, and so DENIED.
                return if (purposes[0] == '1' && vendors.getOrNull(vendorIndex) == '1') AUTHORIZED else DENIED
            }
            val privacyString = getPrivacyString(context)
            return when (privacyString.getOrNull(2)) {
                'Y' -> DENIED
                'N' -> AUTHORIZED
                else -> NOT_DETERMINED
            }
        }

        /** The reader's US privacy string, "1---" when none is stored. */
        @JvmStatic
        fun getPrivacyString(context: Context): String =
            PreferenceManager.getDefaultSharedPreferences(context).getString(US_PRIVACY_STRING, null)
                ?.takeIf { it.length == 4 } ?: NOT_APPLICABLE_PRIVACY_STRING

        /** The cookie that hands the reader's US privacy string to the app's web pages. */
        @JvmStatic
        fun getTargetingCookieValue(context: Context): String = "$TARGETING_COOKIE=" + getPrivacyString(context)
    }
}
