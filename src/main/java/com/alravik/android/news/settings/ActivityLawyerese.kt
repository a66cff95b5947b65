/*
 * A plain activity, with no injection, that fills the screen with one WebView. On a fresh start it
 * loads the URL extra. On re-creation it restores the WebView's saved history instead. The back
 * button steps through that history before leaving the screen.
 */
package com.alravik.android.news.settings

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

/**
 * Shows a legal or account web page, given by the URL extra, inside the app. The page's own
 * title becomes the screen's title.
 */
class ActivityLawyerese : AppCompatActivity() {

    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                // A blank or missing page title leaves the current screen title in place.
                view.title?.takeIf { it.isNotBlank() }?.let { title = it }
            }
        }
        setContentView(webView)
        if (savedInstanceState == null) {
            // Without the URL extra nothing is loaded, and the screen stays blank.
            intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) }
        } else {
            // Restores the back-forward list saved in onSaveInstanceState, so a rotation doesn't
            // reload the first page.
            webView.restoreState(savedInstanceState)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView.saveState(outState)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The screen finishes only once the WebView has no earlier page left to return to.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    companion object {
        /** The extra holding the URL of the page to show. */
        const val EXTRA_URL = "url"

        /** The same extra as EXTRA_URL, by the name some callers use. */
        const val URL_TAG = EXTRA_URL
    }
}
