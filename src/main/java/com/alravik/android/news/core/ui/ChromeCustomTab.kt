/*
 * Wraps a Custom Tabs service connection so a URL can be opened in a browser tab. Construction
 * binds to the provider package and requests warmup and a prefetch of url. The client arrives
 * asynchronously, so each request sets a pending flag that the connection callback replays. show
 * launches a URL against the bound package, and unbind releases the connection.
 */
package com.alravik.android.news.core.ui

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession

/**
 * Binds to the custom tabs service on creation, until [unbind]. Warmup and the URL prefetch are
 * deferred until the client connects.
 */
class ChromeCustomTab(
    private val context: Context,
    private val url: String?,
    private val callback: CustomTabsCallback?
) {
    private var client: CustomTabsClient? = null
    private var session: CustomTabsSession? = null
    private var packageName: String? = null
    /**
     * Pending flags are set when a request is made and cleared only once the client has carried it
     * out.
     */
    private var warmupWhenReady = false
    private var mayLaunchWhenReady = false

    private val connection = object : CustomTabsServiceConnection() {
        override fun onCustomTabsServiceConnected(
            name: ComponentName,
            client: CustomTabsClient
        ) {
            this@ChromeCustomTab.client = client
            if (warmupWhenReady) warmup()
            if (mayLaunchWhenReady) mayLaunch()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // The session came from the old client, so it is dropped as well; getSession builds a
            // new one after the next connect.
            client = null
            session = null
        }
    }

    /**
     * Runs after the property initializers, so connection already exists when binding starts;
     * client is normally still null here, so warmup and mayLaunch just set their flags.
     */
    init {
        bindCustomTabService()
        warmup()
        mayLaunch()
    }

    /**
     * The session is created lazily and only when a callback was given; without one, buildIntent
     * gets a null session.
     */
    private fun getSession(): CustomTabsSession? {
        if (callback != null && session == null) {
            session = client?.newSession(callback)
        }
        return session
    }

    private fun warmup() {
        warmupWhenReady = true
        client?.also { clientNotNull ->
            warmupWhenReady = false
            clientNotNull.warmup(0)
        }
    }

    /**
     * Skipped when url is null; without a session the flag is never cleared, so each later connect
     * retries it.
     */
    private fun mayLaunch() {
        val sessionNotNull = getSession()
        if (url != null) {
            mayLaunchWhenReady = true
            client?.also {
                if (sessionNotNull != null) {
                    sessionNotNull.mayLaunchUrl(Uri.parse(url), null, null)
                    mayLaunchWhenReady = false
                }
            }
        }
    }

    private fun bindCustomTabService() {
        if (client == null) {
            // With a null package list, the provider is picked by getPackageName; if none is
            // found, nothing is bound and show returns false.
            CustomTabsClient.getPackageName(context, null)?.also {
                packageName = it
                CustomTabsClient.bindCustomTabsService(context, it, connection)
            }
        }
    }

    /** Lets the service go, so that it no longer holds this tab and its context. */
    fun unbind() {
        if (packageName != null) context.unbindService(connection)
    }

    fun buildIntent(): CustomTabsIntent {
        return CustomTabsIntent.Builder(getSession())
            .setUrlBarHidingEnabled(true)
            .setShowTitle(true)
            .setCloseButtonIcon(
                BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.ic_arrow_back_24_white
                )
            )
            .build()
    }

    fun show(
        url: String,
        customTabsIntent: CustomTabsIntent? = null
    ): Boolean {
        // Returns false when no provider was found or no activity handles the intent; setPackage
        // pins the launch to the bound provider.
        if (packageName == null) return false
        try {
            val intent = customTabsIntent ?: buildIntent()
            intent.intent.setPackage(packageName)
            intent.launchUrl(context, Uri.parse(url))
        } catch (e: ActivityNotFoundException) {
            return false
        }
        return true
    }
}
