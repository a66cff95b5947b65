/*
 * Turns app events into Google Analytics (Firebase) events and Adjust events. Every tracking
 * method builds a map of parameters and passes it to logEvent. logEvent converts the map to a
 * Bundle, dropping nulls and cutting strings to 100 characters, adds the current screen name, and
 * sends the event if Firebase was set up. Shared state lives in this one object: the screen name,
 * the kind of card the next article comes from, and load-more positions. Adjust milestones keep
 * their own shared-preferences file, which records when a subscription began and how many days
 * have already been handled.
 */
package com.alravik.android.news.features.base.analytics

import android.content.Context
import android.os.Bundle
import androidx.annotation.StringRes
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.subscriptions.ProductDetails
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.subscriptions.SubscriptionTracker
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.concurrent.TimeUnit
import com.alravik.android.content.utils.prefs.PreferencesManager as ContentPreferencesManager

/**
 * The app's analytics. Events go to Google Analytics (Firebase) once [initFirebaseAnalytics] has
 * run, which it does not on Amazon builds; until then they are dropped. Each event carries the
 * screen last set with [setScreenName]. Purchase milestones go to Adjust, under the tokens the app
 * configuration lists.
 */
object AnalyticsUtility {
    /** Where a promotion was shown or tapped: the inline ad-free module. */
    const val FROM_ADFREE_INLINE = "adfreeinline"

    /** Where a promotion was shown or tapped: the free trial modal. */
    const val FROM_FREE_TRIAL_MODAL = "freetrialmodal"

    /** Google Analytics caps string parameter values at this many characters. */
    private const val MAX_PARAM_LENGTH = 100

    /**
     * Parameter keys used by several events, so each of them reaches Google Analytics under the
     * same name.
     */
    private const val PARAM_CONTENT_ID = "content_id"
    private const val PARAM_POSITION = "position"
    private const val PARAM_CST = "cst"

    private var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * One value for the whole process. It stays until the next setScreenName, so events from a
     * screen that never sets it carry the previous screen's name.
     */
    private var screenName: String? = null

    /** The kind of front card the next article was opened from. */
    private var originatingCardIsMedia = false
    private var originatingCardIsLarge = false
    private var originatingCardIsBoosted = false

    /** The position each content loaded by "load more" has on its front, by content id. */
    private val loadMorePositions = mutableMapOf<String, Int>()

    @JvmStatic
    fun initFirebaseAnalytics(context: Context) {
        // Uses the application context, so this object never holds an activity; a second call
        // replaces the instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context.applicationContext)
    }

    /** Logs the event [name] with [params]; values that are null are left out. */
    fun logEvent(name: String, params: Map<String, Any?> = emptyMap()) = logEvent(name, toBundle(params))

    /**
     * The Bundle overload is for callers with values that toBundle can't hold. It adds the screen
     * name to the caller's own bundle, so the bundle passed in is changed.
     */
    fun logEvent(name: String, params: Bundle) {
        // A screen name already in params wins; gaScreenView, for example, puts its own, and the
        // stored one is then not added.
        screenName?.let { if (!params.containsKey(FirebaseAnalytics.Param.SCREEN_NAME)) params.putString(FirebaseAnalytics.Param.SCREEN_NAME, it) }
        firebaseAnalytics?.logEvent(name, params)
    }

    /**
     * Values are cut to 100 characters; a null value is passed through as null.
     */
    fun setUserProperty(name: String, value: String?) {
        firebaseAnalytics?.setUserProperty(name, value?.take(MAX_PARAM_LENGTH))
    }

    /**
     * Int is widened to Long, so positions and counts share one type, and Long and Double go in as
     * numbers. Anything else, Boolean included, becomes its toString cut to 100 characters, so
     * true is sent as "true". Null values leave their key out.
     */
    private fun toBundle(params: Map<String, Any?>): Bundle = Bundle().apply {
        params.forEach { (key, value) ->
            when (value) {
                // Skipping, rather than putting null, keeps the key out of the event entirely.
                null -> Unit
                is Int -> putLong(key, value.toLong())
                is Long -> putLong(key, value)
                is Double -> putDouble(key, value)
                else -> putString(key, value.toString().take(MAX_PARAM_LENGTH))
            }
        }
    }

    /** [params] with every string value cut to the length Google Analytics accepts. */
    @JvmStatic
    fun gaParamMaxLengthCheck(params: Bundle): Bundle = Bundle(params).apply {
        // Works on a copy made with Bundle's copy constructor, leaving the caller's bundle as it
        // was; replacing the values of existing keys adds no keys while looping.
        keySet().forEach { key ->
            @Suppress("DEPRECATION")
            val value = get(key)
            // Only String values change: a 150-character value keeps its first 100 characters, and
            // numbers, arrays and other values stay untouched.
            if (value is String) putString(key, value.take(MAX_PARAM_LENGTH))
        }
    }

    // ---- screens ------------------------------------------------------------------------------

    /** The screen now shown; later events are reported as happening on it. */
    @JvmStatic
    fun setScreenName(screenName: String) {
        // Only stored; nothing is logged until an event or gaScreenView uses it.
        this.screenName = screenName
    }

    /**
     * Sends screen_view with the screen name given or, when that is null, the stored one;
     * parameters left unset are dropped by toBundle.
     */
    @JvmStatic
    fun gaScreenView(
        context: Context?,
        contentId: String? = null,
        section: String? = null,
        screenName: String? = null,
        subsection: String? = null,
        pageType: String? = null,
        cst: String? = null,
        topic: String? = null
    ) = logEvent(
        FirebaseAnalytics.Event.SCREEN_VIEW, mapOf(
            FirebaseAnalytics.Param.SCREEN_NAME to (screenName ?: this.screenName),
            FirebaseAnalytics.Param.SCREEN_CLASS to pageType,
            PARAM_CONTENT_ID to contentId,
            GoogleAnalytics.Param.NAVIGATION_SECTION to section,
            "subsection" to subsection,
            PARAM_CST to cst,
            "topic" to topic
        )
    )

    /**
     * Logs the front by name only, with no source; both overloads share logFront.
     */
    @JvmStatic
    fun trackFront(frontName: String, containsVideo: Boolean, context: Context?, cst: String?) =
        logFront(frontName, null, containsVideo, cst)

    /** A front shown; [source] is where it was opened from, such as "appindexing". */
    @JvmStatic
    fun trackFront(navModule: NavModule, source: String?, containsVideo: Boolean, context: Context?, cst: String?) =
        logFront(navModule.name, source, containsVideo, cst)

    /**
     * containsVideo is a Boolean, so toBundle sends it as the string "true" or "false".
     */
    private fun logFront(frontName: String?, source: String?, containsVideo: Boolean, cst: String?) = logEvent(
        "front_view", mapOf(
            GoogleAnalytics.Param.NAVIGATION_SECTION to frontName,
            "source" to source,
            "contains_video" to containsVideo,
            PARAM_CST to cst
        )
    )

    /** A photo or video index front shown. */
    @JvmStatic
    fun trackMediaIndex(navModule: NavModule, context: Context?, cst: String?) = logEvent(
        "media_index_view", mapOf(GoogleAnalytics.Param.NAVIGATION_SECTION to navModule.name, PARAM_CST to cst)
    )

    /**
     * Has no parameters besides the screen name that logEvent adds.
     */
    @JvmStatic
    fun trackTopicLandingPage(context: Context?) = logEvent("topic_landing_page")

    /**
     * A null section or source just leaves that key out.
     */
    @JvmStatic
    fun gaNavigateToSection(context: Context?, sectionName: String?, source: String?) = logEvent(
        "navigate_to_section", mapOf(GoogleAnalytics.Param.NAVIGATION_SECTION to sectionName, "source" to source)
    )

    // ---- articles -----------------------------------------------------------------------------

    /** The kind of front card the next article is opened from, reported with that article. */
    @JvmStatic
    fun setOriginatingFrontCardContext(isMedia: Boolean, isLarge: Boolean, isBoosted: Boolean) {
        // The three flags stay until the next call, so every later article_view repeats them, even
        // for an article not opened from a card.
        originatingCardIsMedia = isMedia
        originatingCardIsLarge = isLarge
        originatingCardIsBoosted = isBoosted
    }

    /** Records that [contentId] came in with "load more", at [position] on its front. */
    @JvmStatic
    fun setLoadMorePosition(contentId: String, position: Int) {
        // A later call for the same id replaces the position. Entries are never removed, so the
        // position is reported on every article_view of that id for the rest of the process.
        loadMorePositions[contentId] = position
    }

    /**
     * An article read, with where it was opened from: [originatingSection] and [position] on it,
     * [moduleInfo] for the module, [referrer] and [searchTerm] when it came from elsewhere.
     */
    @JvmStatic
    fun trackArticle(
        article: Article,
        referrer: String?,
        searchTerm: String?,
        originatingSection: String?,
        position: Int,
        moduleInfo: String?,
        cstVariation: String?,
        pageType: String?,
        context: Context?
    ) = logEvent(
        "article_view", mapOf(
            PARAM_CONTENT_ID to article.id,
            PARAM_CST to (cstVariation ?: article.cst),
            GoogleAnalytics.Param.PAGE_SITE_CODE to article.siteCode,
            GoogleAnalytics.Param.NAVIGATION_SECTION to originatingSection,
            PARAM_POSITION to position,
            GoogleAnalytics.Param.EVENT_MODULE_NAME to moduleInfo,
            "referrer" to referrer?.takeIf { it.isNotEmpty() },
            "search_term" to searchTerm,
            FirebaseAnalytics.Param.SCREEN_CLASS to pageType,
            "card_media" to originatingCardIsMedia,
            "card_large" to originatingCardIsLarge,
            "card_boosted" to originatingCardIsBoosted,
            "load_more_position" to loadMorePositions[article.id]
        )
    )

    /**
     * position reaches Google Analytics as a Long, as all Int values do.
     */
    @JvmStatic
    fun trackBigStoryArticle(context: Context?, position: Int) = logEvent("big_story_article", mapOf(PARAM_POSITION to position))

    /** A "load more" that added [count] contents to a front. */
    @JvmStatic
    fun trackContinuousLoadMore(context: Context?, count: Int) = logEvent("continuous_load_more", mapOf("count" to count))

    /**
     * A null content or id leaves content_id out and still logs the save.
     */
    @JvmStatic
    fun gaArticleSave(context: Context?, content: Content?) = logEvent("article_save", mapOf(PARAM_CONTENT_ID to content?.id))

    /**
     * Sends the button text as the general-data parameter, together with the article's id.
     */
    @JvmStatic
    fun gaReviewedButtonClick(context: Context?, buttonText: String?, article: Article?) = logEvent(
        "reviewed_button_click", mapOf(GoogleAnalytics.Param.GENERAL_DATA to buttonText, PARAM_CONTENT_ID to article?.id)
    )

    /** The "hear the story" audio of [content] started; it lasts [durationMs]. */
    @JvmStatic
    fun gaHearTheStoryStart(context: Context?, content: Content, durationMs: Long) = logEvent(
        "hear_the_story_start", mapOf(PARAM_CONTENT_ID to content.id, "duration" to durationMs / 1000)
    )

    /** The reader closed the audio of [content] in the [layout] ("full" or "mini") player at [positionMs]. */
    @JvmStatic
    fun gaHearTheStoryStop(context: Context?, content: Content, layout: String, positionMs: Long, durationMs: Long) = logEvent(
        "hear_the_story_stop", mapOf(PARAM_CONTENT_ID to content.id, "layout" to layout,
            PARAM_POSITION to positionMs / 1000, "duration" to durationMs / 1000)
    )

    /** The reader opened the full audio player for [content]. */
    @JvmStatic
    fun gaHearTheStoryExpanded(context: Context?, content: Content) = logEvent(
        "hear_the_story_expanded", mapOf(PARAM_CONTENT_ID to content.id)
    )

    /** A video ended, with how far it got: [completionPercent] and [positionSeconds]. */
    @JvmStatic
    fun gaVideoTerminate(
        context: Context?,
        content: Content?,
        playerStatus: Any?,
        adName: String?,
        playerType: String?,
        videoSize: Any?,
        completionPercent: Number?,
        positionSeconds: Number?,
        playlist: Any?
    ) = logEvent(
        "video_terminate", mapOf(
            PARAM_CONTENT_ID to content?.id,
            "player_status" to playerStatus,
            "ad_name" to adName,
            "player_type" to playerType,
            "video_size" to videoSize,
            "completion_percent" to completionPercent?.toLong(),
            PARAM_POSITION to positionSeconds?.toLong(),
            "playlist" to playlist
        )
    )

    // ---- modules ------------------------------------------------------------------------------

    @JvmStatic
    fun gaModuleImpression(context: Context?, moduleName: String?) =
        logEvent(GoogleAnalytics.Event.MODULE_IMPRESSION, mapOf(GoogleAnalytics.Param.EVENT_MODULE_NAME to moduleName))

    /** A tap on [content] at [position] (counted from 1) in the module [moduleName]. */
    @JvmStatic
    fun gaModuleArticleTap(context: Context?, moduleName: String?, content: Content?, position: Int?) = logEvent(
        GoogleAnalytics.Event.MODULE_ARTICLE_TAP, mapOf(
            GoogleAnalytics.Param.EVENT_MODULE_NAME to moduleName,
            PARAM_CONTENT_ID to content?.id,
            PARAM_POSITION to position
        )
    )

    /** A web view card event [eventName], such as [GoogleAnalytics.Event.MODULE_IMPRESSION]. */
    @JvmStatic
    fun gaWebViewCardEvent(moduleName: String?, eventName: String, context: Context?, position: String?) = logEvent(
        eventName, mapOf(GoogleAnalytics.Param.EVENT_MODULE_NAME to moduleName, PARAM_POSITION to position)
    )

    /**
     * Meant to log an impression when [item], a front list item, is an AR module. The type of the
     * front list items is not in the app yet, so no item is recognised as one and nothing is
     * logged.
     */
    @JvmStatic
    fun gaARModuleImpression(context: Context?, item: Any?) = Unit

    /**
     * Dismiss, download and logo tap each send one value under the module-name or general-data
     * key; a null value is left out.
     */
    @JvmStatic
    fun gaModuleDismiss(context: Context?, moduleName: String?) =
        logEvent("module_dismiss", mapOf(GoogleAnalytics.Param.EVENT_MODULE_NAME to moduleName))

    @JvmStatic
    fun gaModuleDownload(context: Context?, moduleName: String?) =
        logEvent("module_download", mapOf(GoogleAnalytics.Param.EVENT_MODULE_NAME to moduleName))

    @JvmStatic
    fun gaModuleLogoTap(context: Context?, label: String?) =
        logEvent("module_logo_tap", mapOf(GoogleAnalytics.Param.GENERAL_DATA to label))

    @JvmStatic
    fun gaModuleManageTap(context: Context?) = logEvent("module_manage_tap")

    /**
     * action goes in the general-data parameter beside the module name.
     */
    @JvmStatic
    fun gaModuleOptionToggle(context: Context?, moduleName: String?, action: String?) = logEvent(
        "module_option_toggle", mapOf(GoogleAnalytics.Param.EVENT_MODULE_NAME to moduleName, GoogleAnalytics.Param.GENERAL_DATA to action)
    )

    /**
     * Logged as a module article tap with the fixed module name "caughtUpModule", not as an event
     * of its own.
     */
    @JvmStatic
    fun gaCatchUpModule(context: Context?) =
        logEvent(GoogleAnalytics.Event.MODULE_ARTICLE_TAP, mapOf(GoogleAnalytics.Param.EVENT_MODULE_NAME to "caughtUpModule"))

    /**
     * The three nearby-news calls share one event name and differ only in their action: "article",
     * "download" or "open".
     */
    @JvmStatic
    fun trackNearbyNewsMoreStoriesArticle(context: Context?) = logNearbyNews("article")

    @JvmStatic
    fun trackNearbyNewsMoreStoriesDownload(context: Context?) = logNearbyNews("download")

    @JvmStatic
    fun trackNearbyNewsMoreStoriesOpen(context: Context?) = logNearbyNews("open")

    private fun logNearbyNews(action: String) = logEvent("nearby_news_more_stories", mapOf(GoogleAnalytics.Param.GENERAL_DATA to action))

    // ---- topics, newsletters and notifications -----------------------------------------------------

    @JvmStatic
    fun gaSuggestedTopics(context: Context?) = logEvent("suggested_topics")

    /**
     * location, action and topic name are each optional; nulls are left out.
     */
    @JvmStatic
    fun gaTopicInteraction(context: Context?, location: String?, action: String?, topicName: String?) = logEvent(
        "topic_interaction", mapOf("location" to location, GoogleAnalytics.Param.GENERAL_DATA to action, "topic" to topicName)
    )

    /** A topic's notifications switched "on" or "off". */
    @JvmStatic
    fun gaNotificationTopic(context: Context?, status: String?, topicName: String?) =
        logEvent("notification_topic", mapOf(GoogleAnalytics.Param.GENERAL_DATA to status, "topic" to topicName))

    /**
     * channelLabel becomes the channel parameter, and body becomes the general data.
     */
    @JvmStatic
    fun gaNotificationRecomendationOptIn(context: Context?, channelLabel: String?, body: String?) = logEvent(
        "notification_recommendation_opt_in", mapOf("channel" to channelLabel, GoogleAnalytics.Param.GENERAL_DATA to body)
    )

    @JvmStatic
    fun gaInAppMessage(context: Context?, displayName: String?) =
        logEvent("in_app_message", mapOf(GoogleAnalytics.Param.GENERAL_DATA to displayName))

    /** A newsletter sign-up in [moduleName]: [status] "success" or "fail", with the error. */
    @JvmStatic
    fun gaNewsletterSignup(context: Context?, moduleName: String?, newsletter: String?, status: String?, errorMessage: String?) = logEvent(
        "newsletter_signup", mapOf(
            GoogleAnalytics.Param.EVENT_MODULE_NAME to moduleName,
            "newsletter" to newsletter,
            GoogleAnalytics.Param.GENERAL_DATA to status,
            "error" to errorMessage
        )
    )

    /**
     * Sends the module and newsletter names, with no status, unlike gaNewsletterSignup.
     */
    @JvmStatic
    fun trackNewsletterCloseAction(context: Context?, moduleName: String?, newsletter: String?) = logEvent(
        "newsletter_close", mapOf(GoogleAnalytics.Param.EVENT_MODULE_NAME to moduleName, "newsletter" to newsletter)
    )

    /**
     * url is a string, so toBundle cuts it: a 250-character link sends only its first 100
     * characters.
     */
    @JvmStatic
    fun gaNewsletterSeeMore(context: Context?, url: String?) = logEvent("newsletter_see_more", mapOf("url" to url))

    /**
     * A custom event, such as "app_launch", or one about an alert ([alertId], [alertMessage]) and
     * the content it points to.
     */
    @JvmStatic
    fun uaCustomEvent(
        context: Context?,
        content: Content?,
        contentId: String?,
        eventName: String,
        alertMessage: String?,
        alertId: String?
    ) = logEvent(
        eventName, mapOf(
            PARAM_CONTENT_ID to (contentId ?: content?.id),
            "alert_id" to alertId,
            "alert_message" to alertMessage
        )
    )

    // ---- generic events -------------------------------------------------------------------------

    /** An event named by a pipe-delimited string, such as "module|caughtup|tap|unread". */
    @JvmStatic
    fun trackGenericEvent(event: String?, context: Context?) =
        logEvent("generic_event", mapOf(GoogleAnalytics.Param.GENERAL_DATA to event))

    /**
     * Same shape as trackGenericEvent, under the event name "action".
     */
    @JvmStatic
    fun trackAction(action: String?, context: Context?) =
        logEvent("action", mapOf(GoogleAnalytics.Param.GENERAL_DATA to action))

    /**
     * The trigger is always "launch".
     */
    @JvmStatic
    fun trackOfflineReadingStartOnLaunch(context: Context?) = logEvent("offline_reading_start", mapOf("trigger" to "launch"))

    // ---- subscriptions and promotions --------------------------------------------------------------

    @JvmStatic
    fun gaPromotionImpression(context: Context?, productId: String?, creativeName: String?, location: String?) =
        logPromotion(FirebaseAnalytics.Event.VIEW_PROMOTION, productId, creativeName, location)

    /**
     * Impression and click differ only in the Firebase event name; both go through logPromotion.
     */
    @JvmStatic
    fun gaPromotionClick(context: Context?, productId: String?, creativeName: String?, location: String?) =
        logPromotion(FirebaseAnalytics.Event.SELECT_PROMOTION, productId, creativeName, location)

    /**
     * Maps product id, creative and location onto Firebase's standard promotion parameters.
     */
    private fun logPromotion(event: String, productId: String?, creativeName: String?, location: String?) = logEvent(
        event, mapOf(
            FirebaseAnalytics.Param.PROMOTION_ID to productId,
            FirebaseAnalytics.Param.CREATIVE_NAME to creativeName,
            FirebaseAnalytics.Param.LOCATION_ID to location
        )
    )

    /** The subscription screen shown, with the products on it as [items]. */
    @JvmStatic
    fun gaSubscriptionImpression(
        context: Context?,
        productId: String?,
        location: String?,
        publicationName: String?,
        entryPoint: String?,
        items: Array<Bundle>
    ) {
        // The plain values are built with toBundle first, because the item bundles can't go
        // through it: its else branch would turn the array into its toString.
        val params = toBundle(
            mapOf(
                FirebaseAnalytics.Param.ITEM_LIST_ID to productId,
                FirebaseAnalytics.Param.ITEM_LIST_NAME to location,
                FirebaseAnalytics.Param.ITEM_BRAND to publicationName,
                "entry_point" to entryPoint
            )
        )
        // Added to the same bundle after conversion, so the items keep their bundle form.
        params.putParcelableArray(FirebaseAnalytics.Param.ITEMS, items)
        // Uses the Bundle overload, which still adds the screen name.
        logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, params)
    }

    /**
     * sku is sent as the item id; there is no item list id, unlike the impression.
     */
    @JvmStatic
    fun gaSubscriptionClick(context: Context?, sku: String?, location: String?, publicationName: String?) = logEvent(
        FirebaseAnalytics.Event.SELECT_ITEM, mapOf(
            FirebaseAnalytics.Param.ITEM_ID to sku,
            FirebaseAnalytics.Param.ITEM_LIST_NAME to location,
            FirebaseAnalytics.Param.ITEM_BRAND to publicationName
        )
    )

    /**
     * The two flags are sent as "true" or "false" strings.
     */
    @JvmStatic
    fun trackFreeTrialModalAction(context: Context?, status: String?, isReTargetEligible: Boolean, isLocal: Boolean) = logEvent(
        "free_trial_modal", mapOf(
            GoogleAnalytics.Param.GENERAL_DATA to status,
            "retarget_eligible" to isReTargetEligible,
            "local" to isLocal
        )
    )

    @JvmStatic
    fun trackPaidTrialSubmit(context: Context?) = logEvent("paid_trial_submit")

    @JvmStatic
    fun gaRoadblockAdPass(context: Context?, action: String?) =
        logEvent("roadblock", mapOf(GoogleAnalytics.Param.GENERAL_DATA to action))

    /** The A/B test variants this install was assigned, kept as a user property. */
    @JvmStatic
    fun gaReportSplit(context: Context?, variants: String?) = setUserProperty("ab_test_variants", variants)

    /** The campaign Adjust attributed this install to, kept as a user property. */
    @JvmStatic
    fun gaAdjustCampaignId(context: Context) = setUserProperty("adjust_campaign_id", PreferencesManager.getAdjustCampaignId(context))

    /** Reports the reader's sign-ins, sign-ups and purchases. */
    @JvmStatic
    val subscriptionTracker: SubscriptionTracker = object : SubscriptionTracker() {
        // Without a feature name, so the purchase event has no feature key.
        override fun onSubscribe(context: Context, sku: String, orderId: String, productDetails: ProductDetails?) =
            logPurchase(null, sku, orderId, productDetails)

        // The same purchase event, tagged with the feature that led to it.
        override fun onSubscribe(featureName: String, context: Context, sku: String, orderId: String, productDetails: ProductDetails?) =
            logPurchase(featureName, sku, orderId, productDetails)

        override fun onSubscribeFailed(context: Context) = logEvent("subscribe_failed")

        // The failed feature goes in the feature parameter.
        override fun onSubscribeFailed(featureName: String, context: Context) =
            logEvent("subscribe_failed", mapOf("feature" to featureName))

        // Sends Firebase's standard login event with no parameters of its own; userId and
        // featureUaid are not sent.
        override fun onSignInSuccess(userId: String, context: Context, featureUaid: String?) =
            logEvent(FirebaseAnalytics.Event.LOGIN)

        // Both error flags are sent as "true" or "false" strings, so the cause can be told apart.
        override fun onSignInFailed(context: Context, networkError: Boolean, serverError: Boolean) =
            logEvent("login_failed", mapOf("network_error" to networkError, "server_error" to serverError))

        // Firebase's standard sign-up event; the user id is not sent.
        override fun onAccountCreated(userId: String, context: Context, featureUaid: String?) =
            logEvent(FirebaseAnalytics.Event.SIGN_UP)

        override fun onCreateAccountFailed(applicationContext: Context, serverError: Boolean) =
            logEvent("sign_up_failed", mapOf("server_error" to serverError))

        override fun onSignOut(context: Context) = logEvent("sign_out")
    }

    /**
     * The price comes in micros and is divided by 1,000,000, so 4,990,000 becomes 4.99. With no
     * product details, both value and currency are left out.
     */
    private fun logPurchase(featureName: String?, sku: String, orderId: String, productDetails: ProductDetails?) = logEvent(
        FirebaseAnalytics.Event.PURCHASE, mapOf(
            FirebaseAnalytics.Param.TRANSACTION_ID to orderId,
            FirebaseAnalytics.Param.ITEM_ID to sku,
            "feature" to featureName,
            FirebaseAnalytics.Param.VALUE to productDetails?.let { it.priceAmountMicros.toDouble() / 1_000_000 },
            FirebaseAnalytics.Param.CURRENCY to productDetails?.priceCurrencyCode
        )
    )

    // ---- Adjust -------------------------------------------------------------------------------

    /**
     * Sends the Adjust event that the app configuration's token list names by the string
     * [eventKey]; nothing when Adjust is off or the list has no such token.
     */
    @JvmStatic
    fun trackAdjustEvent(context: Context, @StringRes eventKey: Int) = trackAdjustEvent(context, context.getString(eventKey))

    /**
     * The string from the resource is looked up as a key in the configuration's adjustTokens map.
     */
    private fun trackAdjustEvent(context: Context, eventKey: String) {
        val appConfig = ApplicationConfiguration.getAppConfig(context)
        val token = appConfig.adjustTokens[eventKey]
        // Both conditions must hold; the configuration is read on every call.
        if (token != null && appConfig.isAdjustEnabled(context.applicationContext)) {
            Adjust.trackEvent(AdjustEvent(token))
        }
    }

    /**
     * Sends the Adjust milestones of how long the reader has held a subscription, and the
     * crossword since it was bought: each of [DURATION_MILESTONE_DAYS] once, when reached. The
     * subscription is counted from the first launch this is called on with access.
     */
    @JvmStatic
    fun trackSubscriptionDuration(context: Context) {
        // Both checks run on every call, and the subscription and crossword milestones are counted
        // independently.
        val prefs = durationPreferences(context)
        // One timestamp for both checks, so they measure against the same moment.
        val now = System.currentTimeMillis()
        // Without access nothing is counted for the subscription, but the stored start stays until
        // resetAdjustDurationTracking removes it.
        if (SubscriptionManager.hasSubscriptionAccess(context)) {
            // Written only the first time. apply() updates the in-memory preferences at once, so
            // the getLong below reads the new value back.
            if (!prefs.contains(SUBSCRIPTION_START)) prefs.edit().putLong(SUBSCRIPTION_START, now).apply()
            // Event keys are the prefix plus the day count, for example
            // "subscription_duration_90".
            trackDurationMilestones(context, prefs.getLong(SUBSCRIPTION_START, now), now, SUBSCRIPTION_TRACKED, "subscription_duration_")
        }
        val crosswordPurchaseTime = ContentPreferencesManager.getCrosswordPurchaseTimeMillis(context)
        // A time of 0 or less means no purchase was recorded, so no crossword milestones are sent.
        if (crosswordPurchaseTime > 0L) {
            trackDurationMilestones(context, crosswordPurchaseTime, now, CROSSWORD_TRACKED, "crossword_duration_")
        }
    }

    /**
     * Shared by both milestone kinds; trackedKey and eventKeyPrefix keep their counts and event
     * names apart.
     */
    private fun trackDurationMilestones(context: Context, start: Long, now: Long, trackedKey: String, eventKeyPrefix: String) {
        val prefs = durationPreferences(context)
        // Whole days, rounded down: 29 days 23 hours counts as 29, so the 30-day milestone waits
        // one more day. A start in the future gives a negative count, which sends nothing and
        // stores nothing.
        val days = TimeUnit.MILLISECONDS.toDays(now - start)
        // The highest day count already handled; 0 when none has been.
        val tracked = prefs.getLong(trackedKey, 0L)
        // Sends each milestone above the stored count and up to today. With 0 stored and 100 days,
        // 30 and 90 go out; after a year away, 400 days sends all four in ascending order.
        DURATION_MILESTONE_DAYS.filter { it in (tracked + 1)..days }.forEach { trackAdjustEvent(context, eventKeyPrefix + it) }
        // Stores the day count, not the last milestone, and never lowers it here, so each
        // milestone fires once. The count moves on whether or not trackAdjustEvent found a token.
        if (days > tracked) prefs.edit().putLong(trackedKey, days).apply()
    }

    /** Starts the subscription's duration milestones over, for a reader who lost access. */
    @JvmStatic
    fun resetAdjustDurationTracking(context: Context) {
        // With both keys gone, the next call with access takes that moment as day 0 and can send
        // every milestone again.
        durationPreferences(context).edit().remove(SUBSCRIPTION_START).remove(SUBSCRIPTION_TRACKED).apply()
    }

    /** Starts the crossword's duration milestones over, for a reader who lost puzzle access. */
    @JvmStatic
    fun resetAdjustCrosswordDurationTracking(context: Context) {
        // Only the handled count is removed. The purchase time lives in the content preferences,
        // so milestones are counted again from that same purchase time.
        durationPreferences(context).edit().remove(CROSSWORD_TRACKED).apply()
    }

    /**
     * Uses the application context, so the same preferences file is used from any caller.
     */
    private fun durationPreferences(context: Context) =
        context.applicationContext.getSharedPreferences(DURATION_PREFERENCES, Context.MODE_PRIVATE)

    /**
     * A file of its own, separate from the app's other preferences.
     */
    private const val DURATION_PREFERENCES = "analytics_duration_tracking"
    private const val SUBSCRIPTION_START = "subscription_start"
    private const val SUBSCRIPTION_TRACKED = "subscription_days_tracked"
    private const val CROSSWORD_TRACKED = "crossword_days_tracked"
    /**
     * Kept in ascending order, so the filter sends the events in day order.
     */
    private val DURATION_MILESTONE_DAYS = listOf(30L, 90L, 180L, 365L)
}
