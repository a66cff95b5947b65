/*
 * Talks to GUP for the app. initialize stores the URLs, ids and network handler, and every later
 * call reads them; calls made before initialize report an error to their listener or do nothing.
 * The session key and anonymous id are shared state: initialize seeds the key, requestUserData and
 * an authenticated redirect replace it, and gupLogout clears it. Browser flows go through launch,
 * which parks the listener in pendingListener until handleCustomTabsPath sees the page's redirect.
 * A success redirect then feeds back into requestUserData.
 */
package com.alravik.android.subscriptions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.alravik.android.alravik_user_platform.GupContentKt
import com.alravik.android.content.Parser
import com.alravik.android.content.gup.entities.GupBucketRequest
import com.alravik.android.content.gup.entities.GupBucketResponse
import com.alravik.android.content.gup.impl.GupStatus
import com.alravik.android.core_networking.ContentRetrievalListener
import java.net.URLEncoder
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Paths appended to the user base URL.
 */
private const val USER_PATH = "user/"
private const val BUCKET_PATH = "user/bucket/"
private const val EVENTS_PATH = "user/events/"
private const val SUBSCRIPTION_PATH = "subscription/"
private const val VALIDATE_PATH = "subscription/validate/"
/**
 * Paths appended to the login base URL; only SESSION_KEYS_PATH goes under the account-specific
 * login URL from loginBase.
 */
private const val LOGIN_PATH = "login/"
private const val CREATE_ACCOUNT_PATH = "create-account/"
private const val ACTIVATE_ACCESS_PATH = "activate-access/"
private const val SESSION_KEYS_PATH = "session-keys/"
private const val LOGOUT_PATH = "logout/"

/**
 * Query keys; url() encodes the values but sends the keys as written.
 */
private const val PARAM_KEY_UAID = "uaid"
private const val PARAM_KEY_GUID = "guid"
private const val PARAM_KEY_SITE_CODE = "site-code"
private const val PARAM_KEY_ATYPONID = "atyponid"
private const val PARAM_KEY_CAM_EID = "cam-eid"

/**
 * The client of GUP, the user platform: reads the reader's users, opens its login and account
 * pages in a browser (a custom tab when enabled) and sends store purchases and events to it.
 *
 * Every request goes over HTTP through the handler given to [initialize], to URLs built from the
 * login URL (`https://login.<host>/<uaid>/`) and the user URL (`https://user.<host>/`); the session
 * travels as query parameters. Answers reach the listeners on the handler's thread. GUP pages send
 * the reader back to `<continue-url><message>`, one of [TAB_MESSAGES], which the app hands to
 * [handleCustomTabsPath].
 */
object Gup {
    /**
     * All of this is null or empty until initialize runs; afterwards only requestUserData, a
     * redirect and gupLogout change the session fields.
     */
    private var applicationContext: Context? = null
    private var handler: GupContentKt? = null
    private var customTabsEnabled = false
    private var useAndroidAppUrls = false
    private var loginBaseUrl: String? = null
    private var userBaseUrl: String? = null
    private var defaultUAID: String? = null
    /**
     * Maps uaid to feature name; it is kept for the success redirect, and a map passed to
     * requestUserData serves only that call.
     */
    private var uaidFeature: Map<String, String>? = null
    private var localPublications: List<String> = emptyList()
    private var baseCustomTabScheme: String? = null
    /**
     * The current reader's session key, reused when a success redirect fetches the users again.
     */
    private var longLivedSessionKey: String? = null
    /**
     * Set only by requestUserData with a non-null id, so a null argument keeps the previous one.
     */
    private var anonymousId: String? = null
    /**
     * Sent as the ad-id parameter with user requests and browser pages, but not with bucket,
     * subscription, validation or event calls.
     */
    private var deviceTargetingId: String? = null

    /** Hears the login or account page open in the browser, until it sends the reader back. */
    private var pendingListener: GupListener? = null

    /**
     * Overwrites every setting at once, so calling it again re-targets all later requests; it
     * sends no request itself.
     */
    fun initialize(
        applicationContext: Context,
        customTabsEnabled: Boolean,
        useAndroidAppUrls: Boolean,
        loginBaseUrl: String,
        userBaseUrl: String,
        defaultUAID: String,
        uaidFeature: Map<String, String>?,
        localPublications: List<String>,
        baseCustomTabScheme: String?,
        longLivedSessionKey: String?,
        gupHandler: GupContentKt,
    ) {
        this.applicationContext = applicationContext
        this.customTabsEnabled = customTabsEnabled
        this.useAndroidAppUrls = useAndroidAppUrls
        this.loginBaseUrl = loginBaseUrl
        this.userBaseUrl = userBaseUrl
        this.defaultUAID = defaultUAID
        this.uaidFeature = uaidFeature
        this.localPublications = localPublications
        this.baseCustomTabScheme = baseCustomTabScheme
        this.longLivedSessionKey = longLivedSessionKey
        this.handler = gupHandler
    }

    /**
     * Requests the main account's user, then the user of each feature in [uaidFeature] (uaid to
     * feature name) and of each of [localPublications] (site codes, saved as feature names). A
     * reader who is not signed in gets a user without guid, or an error.
     */
    fun requestUserData(
        longLivedSessionKey: String?,
        anonymousId: String?,
        uaidFeature: Map<String, String>?,
        listener: GupListener,
        localPublications: List<String>? = null,
    ) {
        // Local copies let the null checks smart-cast and give all requests of this call the same
        // handler and base.
        val handler = handler
        val base = userBaseUrl
        // Before initialize, the listener gets a plain error that is neither fail-open nor a
        // network error.
        if (handler == null || base == null) {
            listener.onError(failOpen = false, isNetworkError = false)
            return
        }
        // Remembered, with a non-null anonymous id, for the success redirect in
        // handleCustomTabsPath.
        this.longLivedSessionKey = longLivedSessionKey
        anonymousId?.let { this.anonymousId = it }
        // The query uses this call's arguments rather than the stored fields; null values are
        // dropped by url().
        fun request(uaid: String?, featureName: String?, siteCode: String? = null) {
            val url = url(
                base + USER_PATH,
                PARAM_KEY_UAID to uaid,
                PARAM_KEY_SITE_CODE to siteCode,
                PARAM_KEY_GUP_LONG_LIVED_SESSION_KEY to longLivedSessionKey,
                PARAM_KEY_GUP_ANONYMOUS_ID to anonymousId,
                PARAM_KEY_GUP_AD_ID to deviceTargetingId,
            )
            handler.get(url, emptyMap(), GupUserListener(listener, featureName, url))
        }
        // Example: uaidFeature {B2: sports} with localPublications [xyz] makes three GETs. They go
        // to the default account, to uaid B2 saved as sports, and to the default uaid with
        // site-code xyz saved as xyz. Each request wraps the same listener in its own
        // GupUserListener.
        request(defaultUAID, null)
        uaidFeature?.forEach { (uaid, featureName) -> request(uaid, featureName) }
        localPublications?.forEach { request(defaultUAID, it, it) }
    }

    /**
     * The URL that hands the stored session to GUP before its login page opens; null when there is
     * no session to hand over.
     */
    fun getLoginUrl(longLivedSessionKey: String?, anonymousId: String?, uaid: String?): String? {
        // The login base is checked before the key, and either one missing gives null.
        val base = loginBase(uaid) ?: return null
        if (longLivedSessionKey == null) return null
        return url(
            base + SESSION_KEYS_PATH,
            PARAM_KEY_GUP_LONG_LIVED_SESSION_KEY to longLivedSessionKey,
            PARAM_KEY_GUP_ANONYMOUS_ID to anonymousId,
        )
    }

    fun launchLogin(
        context: Context,
        longLivedSessionKey: String?,
        sessionKey: String?,
        anonymousId: String?,
        listener: GupListener,
        qsps: String?,
    ) {
        // Null keys or a null id are simply left out of the page URL.
        launch(
            context, listener, LOGIN_PATH, qsps,
            PARAM_KEY_GUP_LONG_LIVED_SESSION_KEY to longLivedSessionKey,
            PARAM_KEY_GUP_SESSION_KEY to sessionKey,
            PARAM_KEY_GUP_ANONYMOUS_ID to anonymousId,
        )
    }

    fun launchCreateAccount(context: Context, listener: GupListener, anonymousId: String?, qsps: String?) {
        launch(context, listener, CREATE_ACCOUNT_PATH, qsps, PARAM_KEY_GUP_ANONYMOUS_ID to anonymousId)
    }

    fun launchActivateAccess(context: Context, listener: GupListener, anonymousId: String?, qsps: String?) {
        launch(context, listener, ACTIVATE_ACCESS_PATH, qsps, PARAM_KEY_GUP_ANONYMOUS_ID to anonymousId)
    }

    /**
     * Handles a redirect of a GUP page back to the app: "authenticated" hands over the session
     * keys (query parameters of [path]), "success" fetches the users of the new session, "cancel"
     * tells the waiting listener. False when [path] is not a GUP message.
     */
    fun handleCustomTabsPath(path: String): Boolean {
        // The first entry of TAB_MESSAGES that the path contains wins, so list order decides when
        // one message is part of another. A path matching none is left to the caller.
        val message = TAB_MESSAGES.firstOrNull { path.contains(it) } ?: return false
        // A GUP redirect with no one waiting is still reported as handled.
        val listener = pendingListener ?: return true
        when (message) {
            // The first message ends the flow and fetches the users again with the stored session
            // key, anonymous id and feature settings.
            TAB_MESSAGES[0] -> {
                pendingListener = null
                requestUserData(longLivedSessionKey, anonymousId, uaidFeature, listener, localPublications)
            }
            // The second message ends the flow with onCancel.
            TAB_MESSAGES[1] -> {
                pendingListener = null
                listener.onCancel()
            }
            else -> {
                // Any other message stores the path's session key, null when the path has none.
                // pendingListener stays set, so the next redirect still reaches the same listener.
                val uri = Uri.parse(path)
                val llSessionKey = uri.getQueryParameter(PARAM_KEY_GUP_LONG_LIVED_SESSION_KEY)
                longLivedSessionKey = llSessionKey
                listener.onAuthenticated(llSessionKey, uri.getQueryParameter(PARAM_KEY_GUP_SESSION_KEY))
            }
        }
        return true
    }

    /** Ends the session on GUP; the app forgets its own copy of the session itself. */
    fun gupLogout() {
        val base = loginBaseUrl
        val llSessionKey = longLivedSessionKey
        // Key and pending listener are dropped before the request, so the local logout holds even
        // when the post fails or is never sent.
        longLivedSessionKey = null
        pendingListener = null
        if (base != null && llSessionKey != null) {
            // Sent only when both a login URL and a key exist; the answer is discarded.
            handler?.post(url(base + LOGOUT_PATH, PARAM_KEY_GUP_LONG_LIVED_SESSION_KEY to llSessionKey), emptyMap(), "{}", ignored())
        }
    }

    fun postAccountCreatedEvent(guid: String) = postEvent(guid, "account-created")

    fun postSubscribeEvent(guid: String) = postEvent(guid, "subscribe")

    /** The advertising id sent with the requests that follow; null to send none. */
    fun setDeviceTargetingId(deviceTargetingId: String?) {
        this.deviceTargetingId = deviceTargetingId
    }

    /**
     * Sends a store purchase to the reader's account of [uaid] (the default account when null).
     * GUP's status goes to [listener]; on failure, fail-open only when GUP's answer says so.
     */
    fun updateSubscription(
        longLivedSessionKey: String?,
        data: GoogleBillingService.SubscriptionData,
        uaid: String?,
        listener: StatusListener?,
    ) {
        // Without initialize the listener hears a non-fail-open error and nothing is sent.
        val handler = handler
        val base = userBaseUrl
        if (handler == null || base == null) {
            listener?.onError(false)
            return
        }
        val url = url(
            base + SUBSCRIPTION_PATH,
            PARAM_KEY_UAID to (uaid ?: defaultUAID),
            PARAM_KEY_GUP_LONG_LIVED_SESSION_KEY to longLivedSessionKey,
        )
        // The purchase data, serialised to JSON by Parser's object mapper, is the request body.
        handler.post(url, emptyMap(), Parser.objectMapper.writeValueAsString(data), object : ContentRetrievalListener<ByteArray> {
            override fun onResponse(data: ByteArray) {
                // An answer that does not parse as GupStatus counts as an error that is not
                // fail-open.
                val status = try {
                    Parser.objectMapper.readValue(data, GupStatus::class.java)
                } catch (e: Exception) {
                    listener?.onError(false)
                    return
                }
                listener?.onSuccess(status)
            }

            override fun onError(e: Exception) {
                // Whether to fail open comes from the exception's message through isFailOpen.
                listener?.onError(isFailOpen(e))
            }
        })
    }

    /**
     * Has GUP validate a store purchase: the request runs on [dispatcher], and GUP's status or the
     * failure is delivered on [responseDispatcher].
     */
    fun validatePurchaseCoroutine(
        data: GoogleBillingService.SubscriptionData,
        anonymousId: String?,
        longLivedSessionKey: String?,
        onSuccess: (GupStatus) -> Unit,
        onError: () -> Unit,
        dispatcher: CoroutineDispatcher,
        responseDispatcher: CoroutineDispatcher,
    ) {
        CoroutineScope(dispatcher).launch {
            // Every failure here ends as a null status: a missing initialize, a network error or
            // an unreadable answer.
            val status = try {
                val handler = handler ?: throw IllegalStateException("GUP is not initialized")
                val base = userBaseUrl ?: throw IllegalStateException("GUP is not initialized")
                val url = url(
                    base + VALIDATE_PATH,
                    PARAM_KEY_UAID to defaultUAID,
                    PARAM_KEY_GUP_LONG_LIVED_SESSION_KEY to longLivedSessionKey,
                    PARAM_KEY_GUP_ANONYMOUS_ID to anonymousId,
                )
                // Turns the handler's callback into a suspension: a response resumes with the
                // bytes, and an error is rethrown here and caught below.
                val bytes = suspendCancellableCoroutine<ByteArray> { continuation ->
                    handler.post(url, emptyMap(), Parser.objectMapper.writeValueAsString(data), object : ContentRetrievalListener<ByteArray> {
                        override fun onResponse(data: ByteArray) = continuation.resume(data)

                        override fun onError(e: Exception) = continuation.resumeWithException(e)
                    })
                }
                Parser.objectMapper.readValue(bytes, GupStatus::class.java)
            } catch (e: Exception) {
                null
            }
            // Exactly one of the two callbacks runs, on responseDispatcher.
            withContext(responseDispatcher) {
                if (status != null) onSuccess(status) else onError()
            }
        }
    }

    /** Reads the user's bucket (followed topics, bookmarks, sports prefs) of [uaid]. */
    fun getUserTopicPreferences(
        listener: ContentRetrievalListener<GupBucketResponse>,
        guid: String?,
        longLivedSessionKey: String?,
        atyponid: String?,
        camEid: String?,
        anonymousId: String?,
        uaid: String,
    ) {
        // Null only when initialize has not set the user URL.
        val url = bucketUrl(guid, longLivedSessionKey, atyponid, camEid, anonymousId, uaid)
        val handler = handler
        if (handler == null || url == null) {
            listener.onError(IllegalStateException("GUP is not initialized"))
            return
        }
        handler.get(url, emptyMap(), object : ContentRetrievalListener<ByteArray> {
            override fun onResponse(data: ByteArray) {
                // A body that is not a GupBucketResponse reaches the listener as its parsing
                // exception.
                val response = try {
                    Parser.objectMapper.readValue(data, GupBucketResponse::class.java)
                } catch (e: Exception) {
                    listener.onError(e)
                    return
                }
                listener.onResponse(response)
            }

            override fun onError(e: Exception) = listener.onError(e)
        })
    }

    /** Replaces the user's bucket of [uaid] with [request]. */
    fun updateGupBucket(
        listener: ContentRetrievalListener<Unit>,
        request: GupBucketRequest,
        guid: String?,
        longLivedSessionKey: String?,
        atyponid: String?,
        camEid: String?,
        anonymousId: String?,
        uaid: String,
    ) {
        val url = bucketUrl(guid, longLivedSessionKey, atyponid, camEid, anonymousId, uaid)
        val handler = handler
        if (handler == null || url == null) {
            // Same guard as the read: without a handler or URL, the error comes before anything is
            // sent.
            listener.onError(IllegalStateException("GUP is not initialized"))
            return
        }
        handler.post(url, emptyMap(), Parser.objectMapper.writeValueAsString(request), object : ContentRetrievalListener<ByteArray> {
            // Any successful answer counts, and its body is not read.
            override fun onResponse(data: ByteArray) = listener.onResponse(Unit)

            override fun onError(e: Exception) = listener.onError(e)
        })
    }

    /**
     * Null values such as a missing guid or anonymous id are left out of the query by url().
     */
    private fun bucketUrl(
        guid: String?,
        longLivedSessionKey: String?,
        atyponid: String?,
        camEid: String?,
        anonymousId: String?,
        uaid: String,
    ): String? = userBaseUrl?.let { base ->
        url(
            base + BUCKET_PATH,
            PARAM_KEY_UAID to uaid,
            PARAM_KEY_GUID to guid,
            PARAM_KEY_GUP_LONG_LIVED_SESSION_KEY to longLivedSessionKey,
            PARAM_KEY_ATYPONID to atyponid,
            PARAM_KEY_CAM_EID to camEid,
            PARAM_KEY_GUP_ANONYMOUS_ID to anonymousId,
        )
    }

    /**
     * Drops the event silently when there is no user URL or handler. The guid goes both in the
     * query and in the JSON body next to the event name, and the answer is discarded.
     */
    private fun postEvent(guid: String, event: String) {
        val base = userBaseUrl ?: return
        val body = Parser.objectMapper.writeValueAsString(mapOf("guid" to guid, "event" to event))
        handler?.post(url(base + EVENTS_PATH, PARAM_KEY_GUID to guid), emptyMap(), body, ignored())
    }

    /** Opens the GUP page at [path] of the login URL; [listener] waits for the page's answer. */
    private fun launch(context: Context, listener: GupListener, path: String, qsps: String?, vararg params: Pair<String, String?>) {
        // Uses the configured login URL as is for every account; no uaid is applied here.
        val base = loginBaseUrl
        if (base == null) {
            listener.onError(failOpen = false, isNetworkError = false)
            return
        }
        // Set before the browser opens. It replaces any earlier listener, which then never hears
        // back.
        pendingListener = listener
        // Parameter order: the caller's pairs, then the ad id, then the continue URL, and last the
        // raw qsps string.
        val url = url(
            base + path,
            *params,
            PARAM_KEY_GUP_AD_ID to deviceTargetingId,
            PARAM_KEY_GUP_CONTINUE_URL to continueUrl(),
            extra = qsps,
        )
        val uri = Uri.parse(url)
        // Custom tabs are used only when enabled and getCustomTabsPackage finds a package;
        // otherwise a plain VIEW intent lets the system pick a browser.
        val customTabsPackage = if (customTabsEnabled) getCustomTabsPackage(context) else null
        if (customTabsPackage != null) {
            val customTabsIntent = CustomTabsIntent.Builder().build()
            customTabsIntent.intent.setPackage(customTabsPackage)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // Android refuses the start.
            if (context !is Activity) customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            customTabsIntent.launchUrl(context, uri)
        } else {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /** Where GUP pages send the reader back to; null when the app has no scheme of its own. */
    private fun continueUrl(): String? {
        // Without a scheme the continue URL is null, and url() leaves that parameter out.
        val scheme = baseCustomTabScheme ?: return null
        return if (useAndroidAppUrls) {
            "android-app://${applicationContext?.packageName}/$scheme/gup/"
        } else {
            "$scheme://gup/"
        }
    }

    /** The login URL of [uaid]: the configured one for the default account. */
    private fun loginBase(uaid: String?): String? {
        val base = loginBaseUrl ?: return null
        val default = defaultUAID
        // Other accounts swap the trailing default uaid: login.<host>/A1/ with default A1 and uaid
        // B2 becomes login.<host>/B2/.
        return if (uaid == null || uaid == default || default == null) base else base.removeSuffix("$default/") + "$uaid/"
    }

    private fun url(base: String, vararg params: Pair<String, String?>, extra: String? = null): String {
        // Example: url("b/", "a" to "x y", "c" to null, extra = "?d=1") gives b/?a=x+y&d=1. Values
        // are URL-encoded, while extra is only stripped of leading ? and & characters.
        val query = params.filter { it.second != null }
            .map { "${it.first}=${URLEncoder.encode(it.second, "UTF-8")}" } +
            listOfNotNull(extra?.trimStart('?', '&')?.takeIf { it.isNotEmpty() })
        // With no parameters and no extra, the base comes back without a question mark.
        return if (query.isEmpty()) base else base + "?" + query.joinToString("&")
    }

    /** Whether GUP's error answer asks the app to fail open (`"failOpen": true`). */
    private fun isFailOpen(e: Exception): Boolean =
        try {
            // The message is parsed as JSON: {"failOpen": true} gives true, a missing field reads
            // false, and a message that is not JSON is caught below as false.
            Parser.objectMapper.readTree(e.message ?: "").path("failOpen").asBoolean(false)
        } catch (ignored: Exception) {
            false
        }

    /**
     * Listener for answers nobody needs, used by logout and events.
     */
    private fun ignored() = object : ContentRetrievalListener<ByteArray> {
        override fun onResponse(data: ByteArray) {}

        override fun onError(e: Exception) {}
    }
}
