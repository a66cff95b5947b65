package com.alravik.android.utils

/**
 * Convenience class to hold app config values.
 */
object AppConfigValues {

    var website: String? = null
        set(value) {

            field = value

            if (field?.startsWith("www.") == true) {

                hostname = field?.substring(4)
                cookieDomain = field?.substring(3)?.let { "https://$it" }
            }
        }

    var cookieDomain: String? = null

    var hostname: String? = null
}
