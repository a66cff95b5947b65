package com.alravik.android.ads

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log

import com.alravik.android.configuration.entities.AdConfiguration
import com.alravik.android.configuration.entities.CriteoConfig
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.google.android.gms.ads.AdSize

/**
 * The app's ad helpers. Ad networks are not reached from here: the Criteo and Amazon set-ups only
 * note their settings, and the lookups below read the ad configuration, whose device buckets
 * ("phone", "tablet") hold the ad unit and the sizes of each ad position.
 */
object AdUtility {
    private const val TAG = "AdUtility"
    private const val ADS_PREFERENCES = "ads_preferences"
    private const val DEVICE_TARGETING_ID = "device_targeting_id"

    /** The kind of page an ad is requested for. */
    enum class PageType {
        HOME_FRONT,
        STORY
    }

    /** Hears whether the ad of a position arrived. */
    interface AdRequestListener {
        fun onAdRetrieved(adPosition: String)

        fun onAdNotRetrieved(adPosition: String)
    }

    /** Hears what became of a paramount (full-bleed) ad request. */
    interface ParamountAdRequestListener {
        fun onParamountAdRetrieved(adCount: Int)

        fun onNonParamountAdRetrieved(adCount: Int)

        fun onAdNotRetrieved(adCount: Int)
    }

    /** Hears what happens to an ad once shown; each callback does nothing unless overridden. */
    abstract class AdInteractionListener {
        /** The ad asks to be taken off the screen. */
        open fun collapseAd(adCount: Int) {}

        open fun onBrandedContentAdLoaded() {}

        open fun onBrandedContentAdClicked(useNative: Boolean, contentId: String, url: String) {}
    }

    /** The DFP ad unit and the sizes requested for one ad. */
    class AdDetails(val adUnit: String, val adSizes: Array<AdSize>) {
        fun hasAdSizes(): Boolean = adSizes.isNotEmpty()
    }

    /** Notes the Criteo settings; no bidder is started. */
    @JvmStatic
    fun initCriteo(application: Application, criteoConfig: CriteoConfig, adConfiguration: AdConfiguration) {
        Log.d(TAG, "Criteo not started; " + criteoConfig.units.size + " ad units configured")
    }

    /** Notes the Amazon app id; no bidder is started. */
    @JvmStatic
    fun initAmazonAds(appId: String, context: Context) {
        Log.d(TAG, "Amazon ads not started for app id $appId")
    }

    /** The device's ad targeting id as stored on this device, or null when none is stored. */
    @JvmStatic
    fun getStoredDeviceTargetingId(context: Context): String? =
        context.applicationContext.getSharedPreferences(ADS_PREFERENCES, Context.MODE_PRIVATE)
            .getString(DEVICE_TARGETING_ID, null)

    @JvmStatic
    fun isBcTileEnabled(context: Context): Boolean = ApplicationConfiguration.getAppConfig(context).isBcTileEnabled

    /**
     * The device bucket of this device type ("tablet" on tablets, "phone" otherwise); the first
     * bucket when none matches, an empty one when there are none.
     */
    @JvmStatic
    fun getAdBucket(context: Context, adConfiguration: AdConfiguration): AdConfiguration.DeviceBucket {
        val deviceType = if (context.resources.getBoolean(R.bool.isTablet)) "tablet" else "phone"
        val buckets = adConfiguration.deviceBuckets
        return buckets.firstOrNull { it.deviceType.equals(deviceType, ignoreCase = true) }
            ?: buckets.firstOrNull()
            ?: AdConfiguration.DeviceBucket()
    }

    /** The sizes of the ad position adId in this device's bucket, or null. */
    @JvmStatic
    fun getAdPositionSizes(
        context: Context,
        adConfiguration: AdConfiguration,
        adId: String
    ): AdConfiguration.DeviceBucket.PositionSizes? = getAdBucket(context, adConfiguration).positionSizes[adId]

    /** The position qualified by this device's product, for example "phone_top". */
    @JvmStatic
    fun getProductAndUnit(context: Context, adConfiguration: AdConfiguration, dfpPosition: String): String =
        getAdBucket(context, adConfiguration).deviceType + "_" + dfpPosition

    /** The Criteo ad unit id: this device's ad unit with the unit's suffix. */
    @JvmStatic
    fun getCriteoAdUnit(context: Context, adConfiguration: AdConfiguration, suffix: String): String =
        getAdBucket(context, adConfiguration).adUnit + suffix

    /**
     * The ad unit and sizes of the ad position adId: the bucket's ad unit under the page's content
     * source type, and the position's layout size ("300x250"; "variable" for a fluid ad).
     */
    @JvmStatic
    fun getBannerAd(context: Context, adConfiguration: AdConfiguration, cst: String?, adId: String): AdDetails {
        val bucket = getAdBucket(context, adConfiguration)
        val adUnit = if (cst.isNullOrEmpty()) bucket.adUnit else bucket.adUnit + "/" + cst
        val layout = bucket.positionSizes[adId]?.adLayout ?: ""
        return AdDetails(adUnit, listOfNotNull(adSize(layout)).toTypedArray())
    }

    @JvmStatic
    fun logAdRequest(adDetails: AdDetails, logString: String, adId: String, cst: String?) {
        Log.d(TAG, "Ad request $logString: $adId ($cst) " + adDetails.adUnit + " " + adDetails.adSizes.joinToString())
    }

    @JvmStatic
    fun logExtras(extras: Bundle, adId: String, requestGuid: String) {
        for (key in extras.keySet()) {
            Log.d(TAG, "Ad $adId|$requestGuid extra $key=" + extras.get(key))
        }
    }

    private fun adSize(layout: String): AdSize? {
        if (layout.equals("variable", ignoreCase = true)) {
            return AdSize.FLUID
        }
        val parts = layout.split('x')
        val width = parts.getOrNull(0)?.toIntOrNull() ?: return null
        val height = parts.getOrNull(1)?.toIntOrNull() ?: return null
        return AdSize(width, height)
    }
}

/** True for an ad that spans the screen's width. */
fun isFullWidthAd(adSize: AdSize): Boolean = adSize.isFullWidth
