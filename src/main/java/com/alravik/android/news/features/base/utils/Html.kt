/*
 * Wraps the platform HTML parser so that a null source still yields a Spanned.
 */
package com.alravik.android.news.features.base.utils

import android.text.Spanned

/**
 * Styled text from the app's HTML snippets; null reads as "".
 */
object Html {
    @JvmStatic
    fun fromHtml(source: String?, flags: Int): Spanned = android.text.Html.fromHtml(source ?: "", flags)
}
