package com.alravik.android.news.features.base.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.alravik.android.content.news.articles.entities.Oembed
import com.alravik.android.news.R
import com.alravik.android.news.features.article.ArticleAdapter
import com.alravik.android.news.features.base.utils.Utils

/**
 * An embed within an article (a post, a map, a player from another site): the embed's page, shown
 * in place; a link the reader taps in it opens outside the embed.
 */
class OembedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val webView = WebView(context)
    private var articleViewListener: ArticleAdapter.ArticleViewListener? = null

    init {
        val margin = resources.getDimensionPixelSize(R.dimen.article_margin)
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).also {
            it.setMargins(margin, margin / 2, margin, margin / 2)
        })
        webView.webViewClient = object : WebViewClient() {
            // A link the reader taps leaves the embed's frame and opens as the app's other outside
            // links do: in the app when it handles the address, else in a browser. The embed's own
            // loads stay in place.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                request.hasGesture().also { if (it) Utils.launchBrandedContent(context, true, "", request.url.toString()) }
        }
    }

    fun setArticleViewListener(listener: ArticleAdapter.ArticleViewListener?) {
        articleViewListener = listener
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setData(oembed: Oembed) {
        contentDescription = oembed.headline ?: oembed.title
        webView.settings.javaScriptEnabled = true
        oembed.url?.let { webView.loadUrl(it) }
    }

    fun onResume() {
        webView.onResume()
    }
}
