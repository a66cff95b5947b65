/*
 * Intercepts WebView navigations. Links whose text contains whatsapp, facebook or twitter, or tel:
 * or mailto:, are handed to other apps by intent, and the WebView load is cancelled. Valid
 * hierarchical URLs on a newsmemory host without a bbchoicetoken parameter get
 * bbchoicetoken=bb_html5 appended, have consent cookies set and are loaded instead. Everything
 * else gets the default WebViewClient handling.
 */
package com.alravik.android.news.features.e_edition

import android.content.ActivityNotFoundException
import android.content.Intent
import android.webkit.URLUtil
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alravik.android.ads.ConsentService
import com.alravik.android.extensions.setCookies
import java.net.URL

/**
 * The optional action runs after each external intent attempt; a null action skips that step.
 */
open class EEditionWebViewClient(private val action: (() -> Unit)? = null) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        request?.url?.let { uri ->
            val intent = when {
                // This is a substring check on the whole URL, so "twitter" anywhere in the path or
                // query also sends it outside. Only the tel: and mailto: checks ignore case.
                uri.toString().contains("whatsapp") || uri.toString().contains("facebook") || uri.toString().contains("twitter") -> {
                    Intent(Intent.ACTION_VIEW, uri)
                }
                uri.toString().contains("tel:", true) -> {
                    Intent(Intent.ACTION_DIAL, uri)
                }
                uri.toString().contains("mailto:", true) -> {
                    Intent(Intent.ACTION_SENDTO, uri)
                }
                else -> {
                    null
                }
            }
            view?.context?.let { context ->
                intent?.let {
                    try {
                        // The new-task flag lets the view's context start the activity even when
                        // that context is not an Activity.
                        it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(it)
                    } catch (e: ActivityNotFoundException) {
                    }
                    // This runs and the URL is consumed even when no app handles the intent,
                    // because that exception is caught.
                    action?.invoke()
                    return true
                }
            }
        }

        // Guard against loading a choice-token url repeatedly
        request?.url?.let { uri ->
            if (URLUtil.isValidUrl(uri.toString()) && uri.isHierarchical) {
                val url = URL(uri.toString())
                // This is true when the parameter is absent, so a URL that already carries it is
                // loaded as is.
                val hasChoiceToken = uri.getQueryParameter("bbchoicetoken") == null
                val isNewsmemoryPublication = url.host?.contains("newsmemory") ?: false
                if (isNewsmemoryPublication && hasChoiceToken && null != view) {
                    val newUrl = uri.buildUpon()
                        .appendQueryParameter("bbchoicetoken", "bb_html5")
                        .build()
                    // Cookies are set for the rewritten URL before loading, so its first request
                    // carries the targeting consent value.
                    view.setCookies(newUrl.toString(), ConsentService.getTargetingCookieValue(view.context))
                    if (newUrl.toString() != uri.toString()) {
                        view.loadUrl(newUrl.toString())
                        return true
                    }
                }
            }
        }

        return super.shouldOverrideUrlLoading(view, request)
    }
}
