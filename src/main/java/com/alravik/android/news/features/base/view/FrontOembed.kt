/*
 * Holds one WebView and an embed. loadAssetId fetches an asset and loads its URL, while loadHtml
 * wraps a bare URL in an AssetImpl; either way the embed is kept for clicks. Unless user
 * interaction is allowed, the frame intercepts every touch, so the page can't be scrolled or
 * tapped and an ACTION_UP goes to the click listener instead. A tap before any embed is set
 * reports nothing.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView
import android.widget.FrameLayout
import com.alravik.android.content.news.articles.determineSiteCode
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.impl.AssetImpl
import com.alravik.android.content.news.articles.loadAsset
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.news.features.configuration.ApiEnvironmentManager
import com.alravik.android.news.features.configuration.ApplicationConfiguration

/**
 * A front's embed: a web page (an asset's, or one at a URL) in a card; a tap on it is told to
 * the click listener with the embed and the deep link the card names.
 */
class FrontOembed @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val webView = WebView(context)
    private var embed: Content? = null
    private var deepLinkUrl: String? = null
    private var allowUserInteraction = false
    private var clickListener: ((Content, Uri?) -> Unit)? = null

    init {
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setFrontOembedClickListener(listener: (Content, Uri?) -> Unit) {
        clickListener = listener
    }

    /**
     * When interaction is allowed, touches reach the web view, and only those it leaves unhandled
     * come back to onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = !allowUserInteraction

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            embed?.let { clickListener?.invoke(it, deepLinkUrl?.let(Uri::parse)) }
        }
        // Returning true from ACTION_DOWN onward is what keeps the rest of the gesture, ACTION_UP
        // included, coming here.
        return true
    }

    fun setAllowUserInteraction(allow: Boolean) {
        allowUserInteraction = allow
    }

    fun setDeepLinkUrl(url: String?) {
        deepLinkUrl = url
    }

    /** The embed's height in dp. */
    fun setOembedHeight(height: String?) {
        // "250" at a density of 3.0 gives 750 px. Null or a non-number leaves the height as it is.
        height?.toIntOrNull()?.let { webView.layoutParams.height = (it * resources.displayMetrics.density).toInt() }
    }

    /**
     * The cast holds because init added the web view with FrameLayout params.
     */
    fun setWebViewMargin(margin: Int) {
        (webView.layoutParams as LayoutParams).setMargins(margin, margin, margin, margin)
    }

    fun setElevatedBorder(elevated: Boolean) {
        // 4 dp converted to pixels, or no elevation.
        elevation = if (elevated) 4 * resources.displayMetrics.density else 0f
    }

    /** Shows the embed of asset [assetId]. */
    fun loadAssetId(assetId: String?) {
        if (assetId == null) return
        loadAsset(ApiEnvironmentManager.isProduction(context), assetId,
            determineSiteCode(ApplicationConfiguration.getAppConfig(context).siteCode), ContentRetriever.CachePolicy.PREFER_FRESH,
            ContentRetriever.DEFAULT_CACHE_LIFETIME, true, false, false, object : ContentRetrievalListener<AssetImpl> {
                override fun onResponse(data: AssetImpl) {
                    embed = data
                    // The embed is kept even when it has no URL, so a tap still reports it.
                    data.url?.let { webView.loadUrl(it) }
                }

                // On failure the page stays blank and any earlier embed stays in place.
                override fun onError(e: Exception) {}
            })
    }

    /** Shows the page at [url]. */
    fun loadHtml(url: String?) {
        if (url == null) return
        embed = AssetImpl().apply { setUrl(url) }
        webView.loadUrl(url)
    }
}
