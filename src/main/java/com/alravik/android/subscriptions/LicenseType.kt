/*
 * Maps GUP's licence names to the two known licence types.
 */
package com.alravik.android.subscriptions

/**
 * A reader's licence as GUP names it ([value]) and as it is sent to ad targeting ([dfp]).
 */
enum class LicenseType(val value: String, val dfp: String) {
    NONE("none", "none"),
    MOBILE_SUBSCRIBER("mobile_subscriber", "mobile");

    /**
     * The match on value is exact, so a null or differently cased name gives NONE;
     * "mobile_subscriber" gives MOBILE_SUBSCRIBER.
     */
    companion object {
        /** The type GUP calls [value]; NONE for any other. */
        @JvmStatic
        fun getLicenseType(value: String?): LicenseType = values().firstOrNull { it.value == value } ?: NONE
    }
}
