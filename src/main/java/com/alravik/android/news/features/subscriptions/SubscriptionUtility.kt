/*
 * Starts the subscription system from application configuration, or disables it. Afterwards it
 * flags ad-free modal and toast displays and sets ad-free feature-support labels. Initialization
 * gathers host, ids, SKUs, sandbox mode and selected publication site codes, and registers a
 * PurchasesListener that re-syncs preferences when SubscriptionManager reports back. coldStart
 * refreshes the device targeting id before the manager's cold start.
 * isPremiumSubscriptionConfigured scans SKU lists for a premium_plus substring.
 */
package com.alravik.android.news.features.subscriptions

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.alravik.android.ads.AdUtility
import com.alravik.android.configuration.entities.IabSku
import com.alravik.android.features.SubscriptionFeature
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.front.FrontUtils
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.entities.LocalPropertiesConfiguration
import com.alravik.android.news.features.configuration.entities.atoms.AtomsConfiguration
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.features.subscription_selection.PostPurchaseDialogFragment
import com.alravik.android.news.utils.addFeatureSupport
import com.alravik.android.news.utils.removeFeatureSupport
import com.alravik.android.subscriptions.SubscriptionManager
import kotlin.jvm.JvmStatic

class SubscriptionUtility {
    companion object {

        /**
         * Initialize subscriptions with essential data that requires the application config.
         *
         * @param context context of application
         */
        @JvmStatic
        fun initialize(context: Context) {
            // This convenience overload loads the app configuration and delegates to the
            // two-argument version.
            initialize(context, ApplicationConfiguration.getAppConfig(context))
        }

        /**
         * Initialize subscriptions with essential data that requires the application config.
         *
         * @param context context of application
         */
        @SuppressLint("VisibleForTests")
        @JvmStatic
        fun initialize(context: Context, appConfig: ApplicationConfiguration) {
            val hostname: String = appConfig.fireFlyConfig.getHostname()
            val uaid: String = appConfig.fireFlyConfig.getUAID()
            val featureUaid: Map<String, String> = appConfig.fireFlyConfig.getFeatureUAID()

            // The stored targeting id is handed to SubscriptionManager before either initialize or
            // disable runs.
            SubscriptionManager.setDeviceTargetingId(AdUtility.getStoredDeviceTargetingId(context))
            // isFeatureEnabled is true only when the "ad_free" key exists and maps to a non-empty
            // collection. A missing key yields null and therefore false.
            val adFreeSkus = AtomsConfiguration.getFeatureSkus().get("ad_free")
            val isFeatureEnabled: Boolean = adFreeSkus != null && !adFreeSkus.isEmpty()
            // When ad freedom is off, null is passed instead of a set holding the AdFree id.
            val adFreeFeatures: Set<String>? =
                if (ApplicationConfiguration.getAdConfig(context).isAdFreedomEnabled) setOf(SubscriptionFeature.AdFree.id) else null
            val environmentTag: String? = PreferencesManager.getGupEnvironmentTag(context)
            // Sandbox mode is on only when the stored environment tag equals STAGING in any letter
            // case. A null tag leaves it off.
            val isSandboxEnabled: Boolean = environmentTag != null && environmentTag.equals(
                "STAGING",
                ignoreCase = true
            )

            val publications = getSelectedPublications(context)

            // && binds tighter than ||, so the manager initializes when Firefly is not disabled,
            // or when ad-free is enabled with SKUs present. Example: Firefly disabled,
            // isAdFreeEnabled true, empty ad_free SKUs gives false || (true && false) = false,
            // which calls disable.
            if (!appConfig.fireFlyConfig
                    .isFireflyDisabled || appConfig.isAdFreeEnabled && isFeatureEnabled
            ) {
                Log.i("SubscriptionUtility", "SubscriptionManager.initialize(publications = $publications)")
                // Arguments are positional, so their order must match the initialize signature.
                // The third argument is a literal true, and the PurchasesListener created here
                // receives the initialization callbacks.
                SubscriptionManager.initialize(
                    context,
                    isSandboxEnabled,
                    true,
                    hostname,
                    appConfig.fireFlyConfig.getCustomTabsEnabled(),
                    appConfig.fireFlyConfig.getUseAndroidAppUrls(),
                    appConfig.getDeepLinkCustomScheme(context),
                    uaid,
                    featureUaid,
                    SubscriptionFeature.addOnFeatures,
                    SubscriptionFeature.standaloneFeatures,
                    adFreeFeatures,
                    AtomsConfiguration.getAllSkus(),
                    publications,
                    PostPurchaseDialogFragment.PostPurchaseHandler,
                    AnalyticsUtility.subscriptionTracker,
                    PurchasesListener(context),
                    appConfig.winbackEligibilityDays
                )
            } else {
                SubscriptionManager.disable()
            }


            // if this is an ad free modal session, flag the modal to display
            if (FrontUtils.isAdFreeModalSession(context)) {
                PreferencesManager.setAdFreeModalToDisplay(context, true)
            }

            // if this is an ad free toast session, flag the toast to display
            if (FrontUtils.isPrimaryAdFreeToastSession(context) ||
                FrontUtils.isSecondaryAdFreeToastSession(context)
            ) {
                PreferencesManager.setAdFreeToastToDisplay(context, true)
            }

            val textAdFreeAdded = "Device capable of subscribing to Ad-Free"
            val textNotAdFree = "notAdFree"

            // These checks run immediately, using whatever state SubscriptionManager holds at this
            // point. PurchasesListener repeats the same logic when initialization succeeds or
            // fails.
            if (SubscriptionManager.isFeatureActive(SubscriptionFeature.AdFree.id)) {
                if (AtomsConfiguration.isFeaturePurchasable(SubscriptionFeature.AdFree.id)) addFeatureSupport(
                    textAdFreeAdded
                )
                if (!SubscriptionManager.hasFeatureAccess(
                        context,
                        SubscriptionFeature.AdFree.id
                    )
                ) addFeatureSupport(textNotAdFree) else removeFeatureSupport(
                    textNotAdFree
                )
            }
        }

        @SuppressLint("VisibleForTests")
        @JvmStatic
        fun coldStart(context: Context) {
            // The targeting id is refreshed before coldStart, matching the order used in
            // initialize.
            SubscriptionManager.setDeviceTargetingId(AdUtility.getStoredDeviceTargetingId(context))
            SubscriptionManager.coldStart()
        }

        /**
         * is premium subscription type configured
         * checks for a "premium_plus" sku
         *
         * @return true if premium plus type found, false otherwise
         */
        @JvmStatic
        fun isPremiumSubscriptionConfigured(
            accessSubscriptions: List<IabSku>?,
            featureSubscriptions: Map<String, List<IabSku>>?
        ): Boolean {
            // This is a substring match, so a SKU such as "monthly_premium_plus" counts. A null
            // list counts as no match, and the feature map is scanned only when the access list
            // has no match.
            var isPremiumPlus: Boolean =
                accessSubscriptions?.any { it.sku.contains("premium_plus") } ?: false

            if (!isPremiumPlus) {
                isPremiumPlus =
                    featureSubscriptions?.values?.any { it.any { it.sku.contains("premium_plus") } }
                        ?: false
            }

            return isPremiumPlus
        }

        /**
         * Maps stored app ids to site codes. Ids without a local property, or whose property has a
         * null siteCode, are skipped. The set removes duplicate codes and keeps first-insertion
         * order, and an empty selection returns an empty list.
         */
        private fun getSelectedPublications(context: Context): List<String> {
            val selectedApps: List<String> =
                PreferencesManager.getSelectedPublicationsList(context)
            val propertiesConfiguration: LocalPropertiesConfiguration =
                LocalPropertiesConfiguration.getLocalPropsConfig(context)
            val selectedSiteCodes: MutableSet<String> = mutableSetOf()

            selectedApps.forEach { localPref ->
                val property = propertiesConfiguration.getLocalPropertyByAppId(localPref)
                property?.siteCode?.let { selectedSiteCodes.add(it) }
            }

            return selectedSiteCodes.toList()
        }
    }
}
