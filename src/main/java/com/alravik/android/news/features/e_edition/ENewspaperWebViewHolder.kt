/*
 * Holds one app-wide WebView for the web e-edition. getWebView creates it on the first call,
 * detaches it from any earlier parent, and reloads the edition URL only when the reader's session
 * key differs from the one it was last loaded for. The WebChromeClient passes window-open requests
 * to the callback from the latest getWebView call.
 */
package com.alravik.android.news.features.e_edition

import android.content.Context
import android.os.Message
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.alravik.android.common.ui.view.DarkeningWebView
import com.alravik.android.subscriptions.SubscriptionRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps the web edition's web view for the app's life, so the reader's place in the edition
 * survives leaving the tab. The page is loaded again when the reader's session changes.
 */
@Singleton
class ENewspaperWebViewHolder @Inject constructor(
    private val subscriptionRepository: SubscriptionRepository,
    private val getEEditionUrlUseCase: GetEEditionUrlUseCase,
    @ApplicationContext private val context: Context
) {
    private var webView: WebView? = null
    /**
     * Replaced on every getWebView call, so only the latest screen receives new windows.
     */
    private var newWindowCallback: EEditionViewModel.NewWindowCallback? = null
    /**
     * The session key of the last load; it is null until then, and since the key below is never
     * null, the first call always loads.
     */
    private var loadedForSession: String? = null

    /** The web edition, free of any earlier screen; windows its pages open go to [callback]. */
    fun getWebView(callback: EEditionViewModel.NewWindowCallback): WebView {
        newWindowCallback = callback
        // A View can have only one parent, so it leaves its old container before the caller adds
        // it; adding a view that still has a parent throws.
        val view = webView ?: createWebView().also { webView = it }
        (view.parent as? ViewGroup)?.removeView(view)
        val session = subscriptionRepository.llsKey.value.orEmpty()
        // Example: a reader signs in, the key goes from empty to a value, the strings differ and
        // the page reloads; the same key on the next visit keeps the page where it was.
        if (loadedForSession != session) {
            loadedForSession = session
            view.loadUrl(getEEditionUrlUseCase())
        }
        return view
    }

    private fun createWebView() = DarkeningWebView(context).apply {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // Multiple windows together with automatic window opening let the page's window.open calls
        // reach onCreateWindow.
        settings.setSupportMultipleWindows(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        webViewClient = EEditionWebViewClient()
        webChromeClient = object : WebChromeClient() {
            override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                newWindowCallback?.newWindow(resultMsg)
                // Returning true claims the new window, so the callback has to deliver resultMsg
                // with a WebView transport for the window to load.
                return true
            }
        }
    }
}
