package com.alravik.android.news.utils

import android.text.Html
import android.text.Spanned

/** The string's HTML as styled text; null reads as "". */
fun String?.toHtml(): Spanned = Html.fromHtml(this ?: "", Html.FROM_HTML_MODE_LEGACY)
