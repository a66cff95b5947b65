package com.alravik.android.news.comments

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.alravik.android.ads.ConsentService
import com.alravik.android.configuration.IApplicationConfiguration
import com.alravik.android.content.IAnalyticsService
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.extensions.clearCookies
import com.alravik.android.extensions.setCookies
import com.alravik.android.subscriptions.SubscriptionManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class CoralCommentingFragment : Hilt_CoralCommentingFragment(R.layout.fragment_coral_commenting) {
    lateinit var webviewCoralCommenting: WebView
    lateinit var progressBar: ProgressBar

    @Inject
    lateinit var config: IApplicationConfiguration

    @Inject
    lateinit var prefences: IPreferencesRepository

    @Inject
    lateinit var analytics: IAnalyticsService

    private var storyURL: String? = null
    lateinit var buildValue: String
    private var isLoaded = false

    /**
     * Runs from shouldInterceptRequest, which WebView calls off the main thread, so stopLoading is
     * posted to the UI thread. Clearing isLoaded makes the next onStart reload the comments,
     * picking up the new login state.
     */
    private val onLogin: () -> Unit = {
        requireActivity().runOnUiThread { webviewCoralCommenting.stopLoading() }
        isLoaded = false
        analytics.setScreenName("comments")
        SubscriptionManager.launchLogin(requireContext(), null)
    }

    private val onRegister: () -> Unit = {
        requireActivity().runOnUiThread { webviewCoralCommenting.stopLoading() }
        isLoaded = false
        analytics.setScreenName("comments")
        SubscriptionManager.launchCreateAccount(requireContext(), "trackingQsps")
    }

    private val onPageFinished: () -> Unit = {
        progressBar.visibility = View.GONE
    }

    // Swaps the story URL's host for the configured website.
    private fun getStoryURL(): String? {
        val comment = config.website
        val storyURLWebsite = Uri.parse(storyURL).host
        if (storyURLWebsite != null) {
            storyURL = storyURL?.replace(storyURLWebsite, comment)
        }
        return storyURL
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        activity?.intent?.extras?.also { bundle ->
            bundle.getString("CommentActivity.storyUrl")?.let { urlString ->
                storyURL = urlString
            }
            bundle.getString("build")?.let { buildNumber ->
                buildValue = buildNumber
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webviewCoralCommenting = view.findViewById(R.id.webview_coral_commenting)
        progressBar = view.findViewById(R.id.progressBar)
        setupWebView()
    }

    override fun onStart() {
        super.onStart()
        // Loads only once per fragment instance, so returning from another screen keeps the
        // current page unless a login or register flow cleared the flag.
        if (!isLoaded) {
            displayCoralCommentingInfo()
            isLoaded = true
        }
    }

    private fun setupWebView() {
        webviewCoralCommenting.webViewClient = CommentWebView(onLogin, onRegister, onPageFinished)
        CookieManager.getInstance().apply {
            setAcceptCookie(true)
            setAcceptThirdPartyCookies(webviewCoralCommenting, true)
        }
        webviewCoralCommenting.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            userAgentString = getString(R.string.app_user_agent)
        }
    }

    private fun displayCoralCommentingInfo() {
        val coralCommentingSite = config.commentSite
        if (coralCommentingSite == null) {
            // Without a comment site nothing is loaded and the progress bar stays visible.
            FirebaseCrashlytics.getInstance().recordException(Exception("ActivityComments in app without commenting configuration"))
        } else {

            val commentingUrl = Uri.parse(coralCommentingSite).buildUpon()
                .appendQueryParameter("storyUrl", getStoryURL())
                .appendQueryParameter("nightMode", prefences.getNightModeEnabled().toString())
                .appendQueryParameter("build", buildValue)

            webviewCoralCommenting.settings.userAgentString = getString(R.string.app_user_agent)

            // Logged-in users get the consent targeting cookie for the comment URL; logged-out
            // users have cookies cleared so a previous session does not carry over.
            if (SubscriptionManager.isLoggedIn(requireContext())) {
                webviewCoralCommenting.setCookies(
                    commentingUrl.toString(), ConsentService.getTargetingCookieValue(requireContext())
                )
            } else {
                webviewCoralCommenting.clearCookies()
            }
            webviewCoralCommenting.loadUrl(commentingUrl.toString())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // The toolbar Up button steps back through the WebView history first and leaves the
            // screen only when no history remains.
            if (webviewCoralCommenting.canGoBack()) {
                webviewCoralCommenting.goBack()
            } else {
                requireActivity().onBackPressed()
            }
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returns true when it consumed a back step, so the caller knows whether to handle back
     * itself.
     */
    fun webViewGoBack(): Boolean {
        return if (webviewCoralCommenting.canGoBack()) {
            webviewCoralCommenting.goBack()
            true
        } else {
            false
        }
    }

    class CommentWebView(val onLogin: () -> Unit, val onRegister: () -> Unit, val onPageFinished: () -> Unit) : WebViewClient() {

        private var urlLoading: String? = null
        private val gupLoginSubdomain = "login"
        private val registerQueryParamKey = "requested-state"

        private val guidelinesSelector = "body > div.container > div > section > div > div > div > div.coral-talk-header > p:nth-child(4) > a"
        private val headerSelector = "header"
        private val storyTitleSelector = "story-title"
        private val footerSelector = "footer"

        // Disables the guidelines link and hides the page header, story title and footer.
        private val script = """javascript:(function(){
|                       
|                       var guidelinesButton = ${'$'}("$guidelinesSelector");
|                       if(guidelinesButton[0]) guidelinesButton[0].onclick = null;
|                       
|                       var headers = document.getElementsByTagName("$headerSelector");
|                       if(headers[0]) headers[0].style.display='none';
|                       var storyTitles = document.getElementsByClassName("$storyTitleSelector");
|                       if(storyTitles[0]) storyTitles[0].style.display='none';
|                       var footer = document.getElementsByTagName("$footerSelector");
|                       if(footer[0]) footer[0].style.display='none';
|                       
|                   })()""".trimMargin()

        fun getScript(): String {
            return script
        }

        // Requests to the login host start the native register or login flow.
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            request?.url?.let { uri ->
                uri.host?.let { hostName ->
                    if (hostName.contains(gupLoginSubdomain)) {
                        if (uri.queryParameterNames.contains(registerQueryParamKey)) {
                            onRegister.invoke()
                        } else {
                            onLogin.invoke()
                        }
                    }
                }
            }

            return super.shouldInterceptRequest(view, request)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            urlLoading = url
        }

        override fun onPageFinished(view: WebView, url: String) {
            // Injects the script only for the page recorded in onPageStarted, and only once,
            // because onPageFinished can fire for redirects or fire again for the same URL.
            if (urlLoading == url) {
                // A javascript: URL runs the script in the current page instead of navigating
                // away.
                view.loadUrl(getScript())
                urlLoading = null
            }
        }

        override fun onPageCommitVisible(view: WebView?, url: String?) {
            super.onPageCommitVisible(view, url)
            // Hides the progress bar once content is first visible, which happens before
            // onPageFinished.
            onPageFinished.invoke()
        }
    }
}
