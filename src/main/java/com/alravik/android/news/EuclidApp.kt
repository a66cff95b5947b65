/*
 * The application class. Hilt injects it, and onCreate then runs the app's initialize step and
 * registers the notification modal's activity callbacks, taken from the singleton graph through an
 * entry point. It also owns a lazily created FlutterEngineGroup. initInstallReferrer reads the
 * install referrer once and stores its campaign.
 */
package com.alravik.android.news

import android.content.Context
import android.net.Uri
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.features.notifications.NotificationModalLifeCycleCallbacks
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.android.HiltAndroidApp
import dagger.hilt.components.SingletonComponent
import io.flutter.embedding.engine.FlutterEngineGroup
import timber.log.Timber

/**
 * The app: its Hilt graph is built before [onCreate], which starts the app's services
 * ([initialize]) and watches the activities for the notification modal.
 */
@HiltAndroidApp
class EuclidApp : Hilt_EuclidApp() {

    /** The notification modal's callbacks, which the app registers itself. */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface NotificationCallbacksEntryPoint {
        /**
         * Read through EntryPoints.get in onCreate; that works because the singleton component
         * implements this interface.
         */
        fun getNotificationModalCallbacks(): NotificationModalLifeCycleCallbacks
    }

    /** The Flutter engines of the app's Flutter modules, made from one group. */
    val engines: FlutterEngineGroup by lazy { FlutterEngineGroup(this) }

    override fun onCreate() {
        // super.onCreate runs first, so Hilt has injected the app before initialize uses it.
        super.onCreate()
        initialize(this)
        // Callbacks registered here see every activity created from now on, the first one
        // included.
        registerActivityLifecycleCallbacks(
            EntryPoints.get(this, NotificationCallbacksEntryPoint::class.java).getNotificationModalCallbacks())
    }

    companion object {
        private const val CAMPAIGN_PARAMETER = "utm_campaign"

        /**
         * Reads once how the app was installed: the store campaign of the install referrer, when
         * there is one, becomes the reader's store campaign. Without a store to ask, nothing is
         * read.
         */
        @JvmStatic
        fun initInstallReferrer(context: Context) {
            // startConnection answers asynchronously, in the listener below.
            val client = InstallReferrerClient.newBuilder(context).build()
            client.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        val referrer = client.installReferrer.installReferrer
                        // The referrer is a query string without "?", e.g.
                        // "utm_source=x&utm_campaign=spring"; prefixing "?" lets Uri parse it and
                        // yields "spring". Without that parameter nothing is stored.
                        Uri.parse("?$referrer").getQueryParameter(CAMPAIGN_PARAMETER)?.let {
                            PreferencesManager.setStoreCampaign(context, it)
                            AnalyticsUtility.setUserProperty("store_campaign", it)
                        }
                    } else {
                        Timber.d("No install referrer: %d", responseCode)
                    }
                    // The connection is closed after its single reply, whether or not the reply
                    // succeeded.
                    client.endConnection()
                }

                // A lost connection is ignored, and the referrer is not asked for again.
                override fun onInstallReferrerServiceDisconnected() = Unit
            })
        }
    }
}
