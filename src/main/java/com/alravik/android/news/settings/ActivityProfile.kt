/*
 * Opens a page on the configured fireFly host inside SettingsActivity's WebView.
 * getProfileLaunchIntent puts the path in an extra, and onCreate joins that path to the host.
 * Every navigation the page attempts is first offered to WebViewSubscriptionHeaderHandler.
 */
package com.alravik.android.news.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alravik.android.configuration.IApplicationConfiguration
import com.alravik.android.utils.SubscriptionPreviewHandler
import com.alravik.android.utils.WebViewSubscriptionHeaderHandler
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The reader's account pages on the sign-in service's site (profile, newsletters), at the path
 * the launch names; links that concern the subscription go to the app's own handling.
 */
@AndroidEntryPoint
class ActivityProfile : Hilt_ActivityProfile() {

    @Inject
    lateinit var appConfig: IApplicationConfiguration

    @Inject
    lateinit var subscriptionPreviewHandler: SubscriptionPreviewHandler

    @Inject
    lateinit var webViewSubscriptionHeaderHandler: WebViewSubscriptionHeaderHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra, the host's root "/" is opened. The path is appended to the host
        // unchanged, so it must begin with a slash.
        val path = intent.getStringExtra(EXTRA_PATH) ?: "/"
        showPage("https://" + appConfig.fireFlyConfig.hostname + path, object : WebViewClient() {
            // Returning true keeps the WebView from loading the URL itself; returning false lets
            // it load in place.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                webViewSubscriptionHeaderHandler.handleUrl(request.url.toString())
        })
    }

    companion object {
        private const val EXTRA_PATH = "ActivityProfile.PATH"

        /**
         * The only way shown to set the path extra; the extra's key stays private to this class.
         */
        @JvmStatic
        fun getProfileLaunchIntent(context: Context, path: String): Intent =
            Intent(context, ActivityProfile::class.java).putExtra(EXTRA_PATH, path)
    }
}
