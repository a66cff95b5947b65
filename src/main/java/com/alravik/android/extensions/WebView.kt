/*
 * Sets and clears cookies in the process-wide CookieManager, which all web views share.
 */
package com.alravik.android.extensions

import android.webkit.CookieManager
import android.webkit.WebView

/**
 * Sets the given cookies ("name=value", several separated by ';') for [url] in the web views'
 * cookie store, so the page loaded next at that address receives them.
 */
fun WebView.setCookies(url: String, cookies: String) {
    val cookieManager = CookieManager.getInstance()
    // For example, "a=1; b=2;" sets "a=1" and "b=2", and the empty piece after the last ';' is
    // skipped.
    cookies.split(";").map { it.trim() }.filter { it.isNotEmpty() }.forEach { cookie ->
        cookieManager.setCookie(url, cookie)
    }
    // flush writes the cookies to persistent storage now rather than later.
    cookieManager.flush()
}

/** Removes every cookie of the web views' cookie store, so no earlier session carries over. */
fun WebView.clearCookies() {
    val cookieManager = CookieManager.getInstance()
    cookieManager.removeAllCookies(null)
    cookieManager.flush()
}
