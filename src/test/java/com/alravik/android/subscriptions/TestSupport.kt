package com.alravik.android.subscriptions

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.alravik.android.alravik_user_platform.GupContent
import com.alravik.android.alravik_user_platform.GupContentKt
import com.alravik.android.configuration.IApplicationConfiguration
import com.alravik.android.content.Parser
import com.alravik.android.content.news.articles.initContentApiService
import com.alravik.android.content.utils.prefs.PreferencesSourceModule
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.news.R
import com.alravik.android.news.di.SingleInstanceServicesModule
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.ApplicationConfigurationImpl
import com.alravik.android.news.features.onboarding.ActivityOnBoard
import com.alravik.android.news.features.subscriptions.SubscriptionUtility
import com.alravik.stubs.server.ContentServer
import com.google.firebase.provider.FirebaseInitProvider
import kotlinx.coroutines.Dispatchers
import okhttp3.Interceptor
import okhttp3.Response
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.URL

/*
 * What the tests share: they run in the app's own Application (EuclidApp, the manifest's), point it
 * at the stand-in server and wait for its work on the main looper and its HTTP client.
 */

/** The app's preferences, over the same files as the ones its Hilt graph holds. */
val Application.preferences: IPreferencesRepository
    get() = SingleInstanceServicesModule.providePreferencesRepository(this)

/** The day's frozen Caught Up ids and other string lists, over the app's preference files. */
val Application.stringLists
    get() = PreferencesSourceModule.provideStringListPreferenceLocalSource(this, Dispatchers.IO)

/** Loads the app's configuration from the stand-in server's [file], as the app loads it at launch. */
fun Application.loadConfiguration(server: ContentServer, file: String = "settings_config.json") {
    ContentRetriever.initRetrofit(this)
    var loaded: Any? = null
    ApplicationConfiguration.loadAppConfig(this, server.url() + "/files/" + file,
        object : ContentRetrievalListener<IApplicationConfiguration> {
            override fun onResponse(data: IApplicationConfiguration) { loaded = data }
            override fun onError(e: Exception) { loaded = e }
        })
    turnMainLooperUntil { loaded != null }
    check(loaded is IApplicationConfiguration) { "No configuration from the server: $loaded" }
    initContentApiService(this, server.url() + "/api/%s", "test-key", "news")
}

/**
 * Makes the server's gup_t2_config.json with [settings] added the app's configuration, as a
 * configuration the app loaded would be; the content API is the server's.
 */
fun Application.configure(server: ContentServer, vararg settings: Pair<String, Any?>) {
    @Suppress("UNCHECKED_CAST")
    val config = Parser.objectMapper.readValue(URL(server.url() + "/files/gup_t2_config.json"), Map::class.java) as Map<String, Any?>
    // A setting that is an object adds its fields to the object of the same name.
    val merged = config + settings.map { (key, value) ->
        key to if (value is Map<*, *> && config[key] is Map<*, *>) config[key] as Map<*, *> + value else value
    }
    ApplicationConfiguration.setAppConfig(this, ApplicationConfigurationImpl().transform(merged))
    initContentApiService(this, server.url() + "/api/%s", "test-key", "news")
}

/**
 * Starts subscriptions as the app does once its configuration is in: the configuration comes
 * from the stand-in server (gup_t2_config.json, which names the products and the GUP ids),
 * SubscriptionUtility sets up the subscription manager from it, and GUP is then pointed at the
 * server's gup_t2 files, where a user request finds no user (a reader not signed in) and the
 * user's bucket is gup_t2/user/bucket.
 */
fun Application.startSubscriptions(server: ContentServer) {
    loadConfiguration(server, "gup_t2_config.json")
    SubscriptionUtility.initialize(this)
    Gup.initialize(
        applicationContext = this,
        customTabsEnabled = false,
        useAndroidAppUrls = false,
        loginBaseUrl = server.url() + "/files/gup_t2/login/NEWS/",
        userBaseUrl = server.url() + "/files/gup_t2/",
        defaultUAID = "NEWS",
        uaidFeature = emptyMap(),
        localPublications = emptyList(),
        baseCustomTabScheme = ApplicationConfiguration.getAppConfig(this).getDeepLinkCustomScheme(this),
        longLivedSessionKey = SubscriptionManager.getLongLivedSessionKey(this),
        gupHandler = GupContentKt(GupContent.getGupService()),
    )
}

/** Turns the main looper until [done] holds, for at most ten seconds. */
fun turnMainLooperUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Whether every request on the app's HTTP client has been answered and its listener has run. */
fun httpIdle(): Boolean =
    ContentRetriever.okHttpClient!!.dispatcher.let { it.runningCallsCount() == 0 && it.queuedCallsCount() == 0 }

/**
 * Sends what the app asks of its own server (R.string.config_server_url, this machine's port 8080
 * in its settings) to [server], through the test interceptor of the app's HTTP clients
 * (ContentRetriever's, when built after this, and Parse.ly's).
 */
fun Application.routeAppServerTo(server: ContentServer) {
    AppServerRoute.from = getString(R.string.config_server_url).trimEnd('/')
    AppServerRoute.to = server.url()
    ContentRetriever.useTestInterceptors = true
    ContentRetriever.addTestInterceptor(AppServerRoute)
}

private object AppServerRoute : Interceptor {
    @Volatile
    var from = ""

    @Volatile
    var to = ""

    override fun intercept(chain: Interceptor.Chain): Response {
        val url = chain.request().url.toString()
        if (!url.startsWith("$from/")) return chain.proceed(chain.request())
        return chain.proceed(chain.request().newBuilder().url(to + url.removePrefix(from)).build())
    }
}

/**
 * Starts the app as Android does: its content providers (Firebase's), then the launcher activity
 * its manifest names. Follows the launch from screen to screen, through onboarding as a reader
 * would, and gives the screen it leads to, shown; the splash of the launcher never is.
 */
fun Application.launchFromLauncher(): ActivityController<Activity> {
    Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "$packageName.firebaseinitprovider")
    var intent = packageManager.getLaunchIntentForPackage(packageName)!!
    while (true) {
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
            .create().start().postCreate(null).resume()
        val activity = screen.get()
        if (activity is ActivityOnBoard) repeat(ONBOARDING_STEPS) {
            if (!activity.isFinishing) activity.findViewById<View>(R.id.onboarding_continue).performClick()
        }
        turnMainLooperUntil { activity.isFinishing }
        intent = shadowOf(activity).nextStartedActivity?.takeIf { activity.isFinishing } ?: return screen.visible()
    }
}

private const val ONBOARDING_STEPS = 2

/** The first WebView in [view]'s tree, if any. */
fun findWebView(view: View): WebView? = view as? WebView ?: (view as? ViewGroup)?.let { group ->
    (0 until group.childCount).firstNotNullOfOrNull { findWebView(group.getChildAt(it)) } }

/** A web view's request for [url], made by a tap of the reader's when [gesture]. */
fun webRequest(url: String, gesture: Boolean = true) = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = gesture
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}
