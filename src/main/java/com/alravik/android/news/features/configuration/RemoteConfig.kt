/*
 * Fetches Firebase Remote Config values once per init call and copies the A/B test keys into
 * static flags that the rest of the app reads. init runs a chain of Firebase tasks: apply
 * settings, install the XML defaults, then fetch and activate. Only when that whole chain succeeds
 * does it report the variants to analytics and alert tags, run updateConfigs and call the
 * callback. Until then every flag keeps its initial value and remoteConfigLoaded stays false.
 */
package com.alravik.android.news.features.configuration

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log

import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.utils.AlertsHelper
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.subscriptions.isAmazonBuild
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

import kotlin.jvm.JvmStatic

import timber.log.Timber

object RemoteConfig {
    private val TAG = RemoteConfig::class.java.canonicalName

    /**
     * Set to true only at the end of updateConfigs, so it stays false when init returns early or
     * any task in the chain fails.
     */
    var remoteConfigLoaded: Boolean = false

    private const val ABTEST_KEY_PREFIX = "abtest_"

    private const val KEY_RECOMMENDED_FOR_YOU_MODULE = "abtest_MP2610"
    private const val LOG_RECOMMENDED_FOR_YOU_MODULE =
        "AB Test [abtest_MP2610]: Show Recommended For You Module"

    private const val KEY_MULTI_PREPURCHASE_SCREEN = "abtest_MP2656"
    private const val LOG_MULTI_PREPURCHASE_SCREEN =
        "AB Test [abtest_MP2656]: Show Multi Prepurchase Screen"

    private const val KEY_FRONT_TOAST_VARIANT = "abtest_MP2727"
    private const val LOG_FRONT_TOAST = "AB Test [abtest_MP2727]: Show Front Toast"

    private const val KEY_PREPURCHASE_BLOCKER = "abtest_MP2720"
    private const val LOG_PREPURCHASE_BLOCKER =
        "AB Test [abtest_MP2720]: Pre-purchase screen as premium blocker"

    private const val KEY_PREPURCHASE_SCREEN_ABC = "abtest_MP2686"
    private const val LOG_PREPURCHASE_SCREEN_ABC =
        "AB Test [abtest_MP2686]: Show A/B/C Prepurchase Screen Alternatives"

    private const val KEY_AD_PASS_VARIANT = "abtest_MP3100"
    private const val LOG_AD_PASS = "AB Test [abtest_MP3100]: Ad Pass Test"

    private const val KEY_RECOMMENDATIONS_API = "abtest_1888_dev"

    var showRecommendedForYouModule: Boolean = false
        private set
    var showMultiPrepurchaseScreen: Boolean = false
        private set
    var hidePrepurchaseScreenAnnualBullets: Boolean = false
        private set
    @JvmStatic
    var usePrepurchaseScreenAsBlocker: Boolean = false
        private set
    var frontToastVariant: String = "a"
    var recommendationsApiSource: RecommendationsApis = RecommendationsApis.NORMAL
        private set
    /**
     * Values of adPassTestVariant that callers compare against; the field defaults to the bottom
     * variant until a config is applied.
     */
    val adPassVariantControl = "control"
    val adPassVariantBottom = "bottom"
    val adPassVariantTop = "top"
    var adPassTestVariant: String = adPassVariantBottom


    @JvmStatic
    fun variantsAssigned(): String {
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val keys: Set<String> = firebaseRemoteConfig
            .getKeysByPrefix(ABTEST_KEY_PREFIX)
        return keys.joinToString(",") { it + "|" + firebaseRemoteConfig.getValue(it).asString() }
    }

    @JvmStatic
    fun variantsAsSegments(): List<String> {
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val tags = ArrayList<String>()
        val keys = firebaseRemoteConfig.getKeysByPrefix(ABTEST_KEY_PREFIX)
        for (key in keys) {
            val value = firebaseRemoteConfig.getValue(key).asString()
            tags.add("${key}_${value}")
        }
        return tags
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    fun init(activity: Activity, callback: CompleteCallback?) {

        // Skips all Firebase work, so no flag is updated and the callback is never called.
        if (isAmazonBuild()) return

        val configSettings: FirebaseRemoteConfigSettings =
            FirebaseRemoteConfigSettings.Builder().build()

        // Runs apart from the config chain: the token is saved to preferences whenever it arrives,
        // whatever happens to the fetch.
        FirebaseInstallations.getInstance().getToken(false).addOnSuccessListener {
            Timber.d("Firebase Token: ${it.token}")
            PreferencesManager.setFirebaseInstanceId(activity.applicationContext, it.token)
        }

        val firebaseRemoteConfig: FirebaseRemoteConfig =
            FirebaseRemoteConfig.getInstance()

        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    firebaseRemoteConfig
                        .setDefaultsAsync(R.xml.remote_config_defaults)
                        .onSuccessTask {
                            firebaseRemoteConfig.fetchAndActivate()
                                .addOnCompleteListener(activity) { fetchActivateTask ->
                                    if (fetchActivateTask.isSuccessful && firebaseRemoteConfig.info.lastFetchStatus == FirebaseRemoteConfig.LAST_FETCH_STATUS_SUCCESS) {
                                        // True when newly fetched values were activated, false
                                        // when the active config was already current.
                                        val updated = fetchActivateTask.result
                                        Log.d(TAG, "Config params updated: $updated")
                                        Log.d(TAG, "Fetch and activate succeeded")
                                        AnalyticsUtility.gaReportSplit(
                                            activity.applicationContext,
                                            variantsAssigned()
                                        )

                                        AlertsHelper.addUniqueTags(variantsAsSegments())

                                        // Flags are updated after analytics and tags are reported
                                        // and before the callback, so code run from onComplete
                                        // sees the new values.
                                        updateConfigs(firebaseRemoteConfig)
                                        callback?.onComplete()
                                    }
                                }
                        }
                }
            }
    }

    /**
     * Order matters here. updateMultiPrepurchaseConfig reads its boolean first, and the ABC config
     * (run inside updateFrontToastConfig) can then force showMultiPrepurchaseScreen to true for
     * the multi variant. updatePrepurchaseBlockerConfig runs twice, and the second call reads the
     * same key again.
     */
    private fun updateConfigs(remoteConfig : FirebaseRemoteConfig) {
        updateRecommendedForYouConfig(remoteConfig)
        updateMultiPrepurchaseConfig(remoteConfig)
        updatePrepurchaseBlockerConfig(remoteConfig)
        updateFrontToastConfig(remoteConfig)
        updateRecommendationsApiConfig(remoteConfig)
        updateAdPassConfig(remoteConfig)

        remoteConfigLoaded = true
    }

    private fun updateAdPassConfig(remoteConfig: FirebaseRemoteConfig) {
        adPassTestVariant = remoteConfig.getString(KEY_AD_PASS_VARIANT)
        Log.d(TAG, "$LOG_AD_PASS${adPassTestVariant}")
    }

    private fun updateFrontToastConfig(remoteConfig: FirebaseRemoteConfig) {
        frontToastVariant = remoteConfig.getString(KEY_FRONT_TOAST_VARIANT)
        Log.d(TAG, "$LOG_FRONT_TOAST${frontToastVariant}")
        updatePrepurchaseABCConfig(remoteConfig)
        updatePrepurchaseBlockerConfig(remoteConfig)
    }

    private fun updateRecommendedForYouConfig(remoteConfig: FirebaseRemoteConfig) {
        showRecommendedForYouModule = remoteConfig.getBoolean(KEY_RECOMMENDED_FOR_YOU_MODULE)
        Log.d(
            RemoteConfig.TAG,
            "$LOG_RECOMMENDED_FOR_YOU_MODULE${if (RemoteConfig.showRecommendedForYouModule) " on" else " off"}"
        )
    }

    private fun updateMultiPrepurchaseConfig(remoteConfig: FirebaseRemoteConfig) {
        showMultiPrepurchaseScreen = remoteConfig.getBoolean(KEY_MULTI_PREPURCHASE_SCREEN)
        Log.d(
            RemoteConfig.TAG,
            "$LOG_MULTI_PREPURCHASE_SCREEN${if (RemoteConfig.showMultiPrepurchaseScreen) " on" else " off"}"
        )
    }

    private fun updatePrepurchaseABCConfig(remoteConfig: FirebaseRemoteConfig) {
        val variant = remoteConfig.getString(KEY_PREPURCHASE_SCREEN_ABC)
        // An empty variant leaves both prepurchase flags untouched.
        if (variant.isNotEmpty()) {
            Log.d(TAG, "$LOG_PREPURCHASE_SCREEN_ABC variant $variant")
            // Matching ignores case, so Multi and multi both count. Any other value changes
            // nothing, and neither flag is set back to false here.
            when(variant.lowercase()) {
                "simplified" -> hidePrepurchaseScreenAnnualBullets = true
                "multi" -> showMultiPrepurchaseScreen = true
            }
        }
    }

    private fun updatePrepurchaseBlockerConfig(remoteConfig: FirebaseRemoteConfig) {
        usePrepurchaseScreenAsBlocker = remoteConfig.getBoolean(KEY_PREPURCHASE_BLOCKER)
        Log.d(TAG, "$LOG_PREPURCHASE_BLOCKER${if (usePrepurchaseScreenAsBlocker) " on" else " off"}")
    }

    private fun updateRecommendationsApiConfig(remoteConfig: FirebaseRemoteConfig) {
        // The mapping from the stored string to an enum value is left entirely to
        // RecommendationsApis.fromString.
        recommendationsApiSource = RecommendationsApis.fromString(remoteConfig.getString(KEY_RECOMMENDATIONS_API))
        Timber.d("Update FirebaseRecommendationsApiConfig $recommendationsApiSource")
    }

    /**
     * Called only after a successful fetch, activation and flag update, never on failure.
     */
    interface CompleteCallback {
        fun onComplete()
    }
}
