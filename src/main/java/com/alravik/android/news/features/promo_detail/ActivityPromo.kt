/*
 * Loads the URL extra into a WebView with scripts on and uses the title extra as the screen title.
 * The companion builds the intents for it: one for an embed and two for a promo article, all
 * carrying the section, and the promo intents also carrying the headline.
 */
package com.alravik.android.news.features.promo_detail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.news.R
import com.alravik.android.news.features.base.BaseActivity

/**
 * A promotion's page, or an embed's, shown in the app at its address.
 */
class ActivityPromo : BaseActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_page)
        // Embed intents carry no title, so their screen title is empty.
        title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        findViewById<WebView>(R.id.web_view).apply {
            settings.javaScriptEnabled = true
            // With its own WebViewClient, the WebView follows links in place instead of handing
            // each one to another app.
            webViewClient = WebViewClient()
            // With no URL extra, the page stays blank.
            intent.getStringExtra(EXTRA_URL)?.let { loadUrl(it) }
        }
    }

    companion object {
        const val EXTRA_URL = "ActivityPromo.URL"
        const val EXTRA_TITLE = "ActivityPromo.TITLE"
        const val EXTRA_SECTION = "ActivityPromo.SECTION"
        const val EXTRA_FROM_FRONT = "ActivityPromo.FROM_FRONT"

        /** The page of an embed at [url], opened from section [sectionName]. */
        @JvmStatic
        fun getOembedIntent(context: Context?, url: String, sectionName: String): Intent =
            Intent(context, ActivityPromo::class.java).putExtra(EXTRA_URL, url).putExtra(EXTRA_SECTION, sectionName)

        /** The page [promo] links to, opened from section [sectionName] ([fromFront]: from a front's card). */
        @JvmStatic
        fun getPromoURLIntent(context: Context, promo: Article, sectionName: String, fromFront: Boolean): Intent =
            getPromoArticleIntent(context, promo, sectionName).putExtra(EXTRA_FROM_FRONT, fromFront)

        /**
         * getPromoURLIntent builds on this intent, so promo URL intents also carry the URL, the
         * headline as title and the section; a null sectionName is stored as a null extra.
         */
        @JvmStatic
        fun getPromoArticleIntent(context: Context, promo: Article, sectionName: String?): Intent =
            Intent(context, ActivityPromo::class.java)
                .putExtra(EXTRA_URL, promo.url)
                .putExtra(EXTRA_TITLE, promo.headline)
                .putExtra(EXTRA_SECTION, sectionName)
    }
}
