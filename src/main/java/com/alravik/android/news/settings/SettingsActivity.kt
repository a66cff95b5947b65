/*
 * Parent of the settings sub-screens. It enables the action bar's up arrow, whose press finishes
 * the screen, and offers showPage, which makes a JavaScript-enabled WebView the whole content and
 * loads a URL in it.
 */
package com.alravik.android.news.settings

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alravik.android.euclid_repository.IPreferencesRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The base of the screens that settings opens: a titled screen whose up button goes back to
 * settings, with the reader's preferences.
 */
@AndroidEntryPoint
open class SettingsActivity : Hilt_SettingsActivity() {

    @Inject
    lateinit var preferences: IPreferencesRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /** Shows the web page [url] as this screen's content. */
    @SuppressLint("SetJavaScriptEnabled")
    protected fun showPage(url: String, webViewClient: WebViewClient = WebViewClient()): WebView =
        WebView(this).also {
            // The client is set before loadUrl so that it also sees the first page's navigations.
            it.webViewClient = webViewClient
            it.settings.javaScriptEnabled = true
            setContentView(it)
            it.loadUrl(url)
        }

    override fun onSupportNavigateUp(): Boolean {
        // Finishing returns to whichever screen lies beneath in the task, rather than starting a
        // parent activity.
        finish()
        return true
    }
}
