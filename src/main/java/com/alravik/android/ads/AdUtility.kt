/*
 * Resolves ad settings for this device from the ad configuration, and starts the header bidders.
 * Almost every lookup begins with getAdBucket, which picks the configuration bucket for the device
 * type read from the isTablet boolean resource. As a result, phones and tablets get different ad
 * units and positions. getBannerAd and getPrerollAd combine that bucket with the page's content
 * source type and the position id; the preroll path copies the caller's AdParams into a new one.
 * Ad creatives talk back through the app event listener class, which forwards collapse and
 * branded-content events to weakly held receivers.
 */
package com.alravik.android.ads

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log

import com.alravik.android.configuration.entities.AdConfiguration
import com.alravik.android.configuration.entities.CriteoConfig
import com.alravik.android.content.news.articles.entities.Classification
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.amazon.device.ads.AdRegistration
import com.criteo.publisher.Criteo
import com.criteo.publisher.CriteoInitException
import com.criteo.publisher.model.BannerAdUnit
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AppEventListener
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

/**
 * The app's ad helpers: the start of the Criteo and Amazon bidders, and lookups in the ad
 * configuration, whose device buckets ("phone", "tablet") hold the ad unit and the sizes of each
 * ad position.
 */
object AdUtility {
    private const val TAG = "AdUtility"
    private const val ADS_PREFERENCES = "ads_preferences"
    /**
     * The key, inside the ads_preferences file, that getStoredDeviceTargetingId reads.
     */
    private const val DEVICE_TARGETING_ID = "device_targeting_id"
    /**
     * Event names sent by the creative, compared exactly and case-sensitively.
     */
    private const val EVENT_COLLAPSE = "collapse"
    private const val EVENT_BRANDED_CONTENT_CLICK = "brandedContentClick"

    /** The kind of page an ad is requested for. */
    enum class PageType {
        HOME_FRONT,
        SECTION_FRONT,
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

    /**
     * Hears the app events an ad's creative sends: "collapse" takes the ad off the screen (a load
     * finishing later is then not reported), "brandedContentClick" opens the branded content
     * named in its JSON info ({"useNative": .., "contentId": .., "url": ..}).
     */
    class AlravikAppEventListener(
        private val adInteractionListenerRef: WeakReference<AdInteractionListener>,
        private val dfpAdRetrieverRef: WeakReference<DfpAdRetriever>,
        private val adCount: Int
    ) : AppEventListener {
        /**
         * Any other event name is only logged.
         */
        override fun onAppEvent(name: String, info: String) {
            Log.d(TAG, "App event $name: $info")
            when (name) {
                EVENT_COLLAPSE -> {
                    // References that were already collected are skipped silently, so a late event
                    // for a screen that is gone does nothing.
                    dfpAdRetrieverRef.get()?.collapsed = true
                    adInteractionListenerRef.get()?.collapseAd(adCount)
                }
                EVENT_BRANDED_CONTENT_CLICK -> try {
                    // Missing fields fall back to optBoolean's false and optString's empty string.
                    // Info that isn't a JSON object is logged, and no callback runs.
                    val json = JSONObject(info)
                    adInteractionListenerRef.get()?.onBrandedContentAdClicked(
                        json.optBoolean("useNative"), json.optString("contentId"), json.optString("url")
                    )
                } catch (e: JSONException) {
                    Log.w(TAG, "Branded content click without its content: $info")
                }
            }
        }
    }

    /** The DFP ad unit and the sizes requested for one ad. */
    class AdDetails(val adUnit: String, val adSizes: Array<AdSize>) {
        fun hasAdSizes(): Boolean = adSizes.isNotEmpty()
    }

    /** Starts the Criteo bidder with this device's ad units, when the configuration names any. */
    @JvmStatic
    fun initCriteo(application: Application, criteoConfig: CriteoConfig, adConfiguration: AdConfiguration) {
        // With no units, Criteo is never started.
        if (criteoConfig.units.isEmpty()) return
        // Example: bucket ad unit /1/app with unit suffix _b gives /1/app_b, paired with the
        // unit's width and height.
        val adUnits = criteoConfig.units.map {
            BannerAdUnit(
                getCriteoAdUnit(application, adConfiguration, it.suffix),
                com.criteo.publisher.model.AdSize(it.width, it.height)
            )
        }
        try {
            // A start failure is logged and swallowed, so start-up goes on without Criteo.
            Criteo.Builder(application, application.getString(R.string.criteo_publisher_id)).adUnits(adUnits).init()
        } catch (e: CriteoInitException) {
            Log.w(TAG, "Criteo not started", e)
        }
    }

    /** Registers the app with the Amazon bidder. */
    @JvmStatic
    fun initAmazonAds(appId: String, context: Context) {
        AdRegistration.getInstance(appId, context)
    }

    /** The preroll video ad's parameters: [adParams] for the position adId of this device. */
    @JvmStatic
    fun getPrerollAd(context: Context, adConfiguration: AdConfiguration, cst: String?, adId: String, adParams: AdParams): AdParams {
        // Uses the position's configured dfpPosition, or adId itself when the bucket has none; for
        // example, preroll on a phone becomes phone_preroll.
        val dfpPosition = getAdPositionSizes(context, adConfiguration, adId)?.dfpPosition ?: adId
        return AdParams.MutableBuilder(adParams)
            .setCst(cst)
            .setDeviceType(getAdBucket(context, adConfiguration).deviceType)
            .setPosition(getProductAndUnit(context, adConfiguration, dfpPosition))
            .build()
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
        // Read from a boolean resource, so its value follows the device's resource qualifiers.
        val deviceType = if (context.resources.getBoolean(R.bool.isTablet)) "tablet" else "phone"
        val buckets = adConfiguration.deviceBuckets
        // Device types match ignoring case, so a bucket named Tablet matches too.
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
        // Example: ad unit /1/app with cst news gives /1/app/news; a null or empty cst gives
        // /1/app.
        val adUnit = if (cst.isNullOrEmpty()) bucket.adUnit else bucket.adUnit + "/" + cst
        // An unknown position has no layout, which yields no sizes and hasAdSizes() false.
        val layout = bucket.positionSizes[adId]?.adLayout ?: ""
        return AdDetails(adUnit, listOfNotNull(adSize(layout)).toTypedArray())
    }

    @JvmStatic
    fun logAdRequest(adDetails: AdDetails, logString: String, adId: String, cst: String?) {
        // The sizes are joined with commas after the unit, so an empty size list shows only the
        // unit.
        Log.d(TAG, "Ad request $logString: $adId ($cst) " + adDetails.adUnit + " " + adDetails.adSizes.joinToString())
    }

    @JvmStatic
    fun logExtras(extras: Bundle, adId: String, requestGuid: String) {
        for (key in extras.keySet()) {
            Log.d(TAG, "Ad $adId|$requestGuid extra $key=" + extras.get(key))
        }
    }

    private fun adSize(layout: String): AdSize? {
        // Matches ignoring case, so Variable also gives FLUID.
        if (layout.equals("variable", ignoreCase = true)) {
            return AdSize.FLUID
        }
        // Example: 300x250 gives 300 by 250. Input of 300, x250 or abc gives null, and any parts
        // after the second are ignored.
        val parts = layout.split('x')
        val width = parts.getOrNull(0)?.toIntOrNull() ?: return null
        val height = parts.getOrNull(1)?.toIntOrNull() ?: return null
        return AdSize(width, height)
    }
}

/** True for an ad that spans the screen's width. */
fun isFullWidthAd(adSize: AdSize): Boolean = adSize.isFullWidth

/** The page type of a front: the home front has no section, or the section "home". */
fun getFrontPageType(ssts: Classification?): AdUtility.PageType =
    if (ssts?.section.isNullOrEmpty() || ssts?.section.equals("home", ignoreCase = true)) {
        // A null classification counts as the home front as well.
        AdUtility.PageType.HOME_FRONT
    } else {
        AdUtility.PageType.SECTION_FRONT
    }

/** The video player type of promoted videos, by device: "phone-promo" or "tablet-promo". */
fun getPlayerTypePromo(context: Context): String =
    (if (context.resources.getBoolean(R.bool.isTablet)) "tablet" else "phone") + "-promo"
