/*
 * Stateless helpers, all static for Java callers through @JvmStatic.
 */
package com.alravik.android.utils

import android.util.Patterns

/** Small string helpers shared across the app. */
object GeneralUtilities {
    /** The values joined by commas; an empty string for none. */
    @JvmStatic
    fun commaDelimit(vararg values: String): String = values.joinToString(",")

    @JvmStatic
    fun isNull(value: String?): Boolean = value == null

    @JvmStatic
    fun nullToEmpty(value: String?): String = value ?: ""

    /**
     * Null and blank addresses fail before the platform's email pattern is tried. matches() needs
     * the whole string to fit, so extra leading or trailing text fails.
     */
    @JvmStatic
    fun isValidEmail(email: String?): Boolean = !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /** The URL without surrounding blanks and with inner spaces escaped; null when there is no URL. */
    @JvmStatic
    fun sanitizeUrlString(url: String?): String? = url?.trim()?.takeIf { it.isNotEmpty() }?.replace(" ", "%20")
}
