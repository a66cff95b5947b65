/*
 * Shows one promotional URL in a full-size WebView. Hilt fills the injected fields in the base
 * constructor, before the web view is made and its client set. setData loads the page and then
 * reports its URL for Parse.ly profile training.
 */
package com.alravik.android.news.features.base

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alravik.android.news.features.article.morelikethis.TrainParselyProfileUseCase
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.subscriptions.data.GupLocalDataSource
import com.alravik.android.utils.WebViewSubscriptionHeaderHandler
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Shows a promotional page of a front in a web view. The page's sign-in, sign-out and subscribe
 * links open the app's own screens; the page's address teaches the reader's Parse.ly profile.
 */
@AndroidEntryPoint
class PromoViewContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Hilt_PromoViewContainer(context, attrs, defStyleAttr) {

    @Inject
    lateinit var trainParselyProfileUseCase: TrainParselyProfileUseCase

    /** The reader's stored GUP session. */
    @Inject
    lateinit var gupLocalDataSource: GupLocalDataSource

    @Inject
    lateinit var webViewSubscriptionHeaderHandler: WebViewSubscriptionHeaderHandler

    /**
     * Made with the view's context and added to fill the container, before init attaches the
     * client.
     */
    private val webView = WebView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }

    init {
        webView.webViewClient = object : WebViewClient() {
            // Every link tap goes through the handler: true keeps the web view from loading the
            // link, and false lets it load as usual.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                webViewSubscriptionHeaderHandler.handleUrl(request.url.toString())
        }
    }

    /** Shows the page at [url]. */
    fun setData(url: String?) {
        // A null or empty URL loads nothing and trains nothing.
        if (url.isNullOrEmpty()) return
        webView.loadUrl(url)
        // Uses the anonymous id and the hostname from the app configuration's fireFlyConfig, both
        // read on every call.
        trainParselyProfileUseCase.trainParselyProfile(context, SubscriptionManager.getAnonymousId(context), url,
            ApplicationConfiguration.getAppConfig(context).fireFlyConfig.hostname)
    }
}
