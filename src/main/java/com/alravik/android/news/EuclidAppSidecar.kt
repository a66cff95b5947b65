/*
 * Sets up app-wide services when the app starts. The application context is first stored in the
 * top-level appContext, and every queued task reads it, so that assignment must come first. The
 * rest of the work is queued through addMainThreadTask and addBackgroundTask. The largest
 * background task runs its steps in order. It ends with Lorvemex setup, whose settings either
 * start an asynchronous initialize or log a failure, and then the AR check. The AR check keeps
 * re-posting itself on the main looper until ARCore availability is no longer transient.
 */
package com.alravik.android.news

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.lorvemex.sdk.Completion
import com.lorvemex.sdk.Lorvemex
import com.lorvemex.sdk.LorvemexError
import com.lorvemex.sdk.Result
import com.lorvemex.sdk.Settings
import com.alravik.android.ads.AdUtility
import com.alravik.android.analytics.OmnitureTracker
import com.alravik.android.content.nav.entities.Navigation
import com.alravik.android.euclid_repository.tracking.usertracking.RealmDb
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.features.saved.SavedContent
import com.alravik.android.news.utils.addFeatureSupport
import com.alravik.android.utils.addBackgroundTask
import com.alravik.android.utils.addMainThreadTask
import com.google.android.gms.ads.MobileAds
import com.google.ar.core.ArCoreApk
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber
import tv.teads.sdk.mediation.TeadsHelper

/**
 * Any read before initialize runs throws UninitializedPropertyAccessException.
 */
lateinit var appContext: Context

fun initialize(context: Application){
    // Holding the application context, not the passed component, keeps this global from pinning a
    // shorter-lived object.
    appContext = context.applicationContext

    addMainThreadTask {
        // The same persistent GUID goes both to the tracker and to preferences, so both hold one
        // client id.
        val adobeClientId: String = Utils.getPersistentGuid(appContext)
        OmnitureTracker.initializeClientId(adobeClientId)
        PreferencesManager.setAdobeClientId(appContext, adobeClientId)
    }

    addBackgroundTask{ AdUtility.initAmazonAds(context.getString(R.string.a9_app_id), appContext) }

    addMainThreadTask { EuclidApp.initInstallReferrer(appContext) }

    addBackgroundTask {
        val isAmazonBuild = Utils.isAmazonBuild()
        // Crash collection is switched on only for non-Amazon builds whose version name has no
        // hyphen. For example, "5.2.0" enables it and "5.2.0-beta" does not. Otherwise the flag is
        // left as it is.
        if (!isAmazonBuild && !BuildConfig.VERSION_NAME.contains("-")) {
            FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled = true
        }

        MobileAds.initialize(context)

        TeadsHelper.initialize()

        RealmDb.initializeRealmInstance(context)

        SavedContent.onAppStartUp(appContext)

        // Runs after the preference-backed setup above and reads the Lorvemex test-mode flag from
        // preferences.
        initializeLorvemexSDK(appContext)

        // This runs last in the block and may go on polling after the block returns.
        determineARCoreSupport()
    }
}


/**
 * Unsupported and other settled states do nothing, so AR support is only ever turned on here,
 * never off.
 */
private fun determineARCoreSupport() {
    val arCoreApk = ArCoreApk.getInstance()
    val availability: ArCoreApk.Availability = arCoreApk.checkAvailability(appContext)

    // Retries every 200 ms have no cap. Because they are posted to the main looper, any re-check
    // runs on the main thread even though the first call came from a background task.
    if (availability.isTransient) {
        // Availability is not known yet; check again shortly
        Handler(Looper.getMainLooper()).postDelayed({ determineARCoreSupport() }, 200)
    } else if (availability.isSupported) {
        // The feature registry and the navigation flag are set together, so both agree that AR is
        // supported.
        addFeatureSupport("AR")
        Navigation.setARSupported(true)
    }

}

private fun initializeLorvemexSDK(context: Context) {
    val property = context.getString(R.string.lorvemex_property_id)
    // Settings creation can fail before the SDK starts; that case is only logged and Lorvemex
    // stays uninitialized.
    val lorvemexResult = Settings.with(property, null, null, PreferencesManager.getLorvemexTestModeEnabled(context))
    lorvemexResult.let {
        when (it) {
            is Result.Success -> {
                val settings = it.value
                // Initialization finishes asynchronously. Its result is only logged at debug
                // level, and nothing here waits for it.
                Lorvemex.initialize(settings, object : Completion<Result<Lorvemex, LorvemexError>> {
                    override fun done(result: Result<Lorvemex, LorvemexError>) {
                        when (result) {
                            is Result.Success -> {
                                Timber.d("Successfully initialized Lorvemex SDK")
                            }
                            is Result.Failure -> {
                                Timber.d("Failed to initialize Lorvemex SDK: ${result.error.description} ${result.error.code}")
                            }
                        }
                    }
                })
            }
            is Result.Failure -> {
                Timber.d("Failed to create Lorvemex Settings: ${it.error.description} ${it.error.code}")
            }
        }
    }
}
