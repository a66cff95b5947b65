/*
 * Shows a league's scores page in a WebView. The screen title comes from the league name in the
 * intent, and a page loads only when the intent carries a BOX_SCORE address.
 */
package com.alravik.android.news.features.sports_scores

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alravik.android.news.R
import com.alravik.android.news.features.base.BaseActivity

/**
 * The scores of a league (CURRENT_LEAGUE_NAME), at the box score of a game when the intent names
 * one (BOX_SCORE, its address).
 */
class ActivityScores : BaseActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_page)
        title = intent.getStringExtra("CURRENT_LEAGUE_NAME") ?: ""
        findViewById<WebView>(R.id.web_view).apply {
            settings.javaScriptEnabled = true
            // A plain WebViewClient keeps pages the user navigates to inside this view instead of
            // handing them to another app.
            webViewClient = WebViewClient()
            // Without a BOX_SCORE extra nothing loads and the view stays blank.
            intent.getStringExtra("BOX_SCORE")?.let { loadUrl(it) }
        }
    }
}
