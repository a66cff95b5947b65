/*
 * Shows a paywall overlay around a PaywallView blocker. When ad pass is enabled and the remote
 * test variant is not the control, it also offers to unlock the article by watching a preroll
 * video ad. Tapping the view-ad button swaps the paywall for a video section, builds ad targeting
 * from content and the current user, and creates an ImaPlayer whose callback starts playback in
 * playerView. On completion the content id is stored as viewed and the modal's children are
 * removed; on error or close the player is released and the paywall returns. Set content before
 * the ad button is tapped, and have the host forward pause, resume and destroy.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Point
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.ui.PlayerView

import com.alravik.android.ads.AdParams
import com.alravik.android.ads.AdUtility
import com.alravik.android.configuration.entities.FireflyConfig
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.imaPlayer.ImaPlayer
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.utils.Html
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.RemoteConfig
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.features.onboarding.RippleButton
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.extensions.findActivity
import com.alravik.android.utils.GeneralUtilities

import kotlin.math.roundToInt

class PaywallBlockerModal @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    val paywallView: PaywallView
    /**
     * Rendered with Html.fromHtml into whichever not-ready text view is active at the time.
     */
    private val notReadyTextHtml = "<strong>Not ready to subscribe?</strong> Unlock this article by <br>watching an ad instead."

    private var paywallLayout: ViewGroup
    val header: LinearLayout
    private val playerView: PlayerView
    val divider: View
    private val subscribeText: TextView
    private val subscribeButton: RippleButton
    private var videoContainer: ConstraintLayout
    private var backgroundView: View
    /**
     * These two are var because the top variant rebinds them to alternate views, and the listeners
     * read the property, so they act on the rebound views.
     */
    private var notReadyText: TextView
    private var viewAdButton: RippleButton

    val closeButton: ImageView

    /**
     * Read when the ad is requested and again when it completes; if null, no exclusions, section
     * or unlock record are used.
     */
    var content: Content? = null
    /**
     * Stays null until the view-ad button is tapped, so pause, resume and destroy do nothing
     * before then.
     */
    private var imaPlayer: ImaPlayer? = null

    /**
     * Inflation must come first so every findViewById below finds its view, and setupAdPass runs
     * last because it uses all of them.
     */
    init {
        inflate(context, R.layout.paywall_blocker_modal, this)
        paywallView = findViewById(R.id.paywall_view)
        paywallView.isBlocker = true

        notReadyText = findViewById(R.id.not_ready_text)
        viewAdButton = findViewById(R.id.paywall_view_ad)
        paywallLayout = findViewById(R.id.paywall_blocker)
        header = findViewById(R.id.header)
        playerView = findViewById(R.id.player_view)
        divider = findViewById(R.id.divider)
        subscribeText = findViewById(R.id.subscribe_text)
        subscribeButton = findViewById(R.id.subscribe_button)
        videoContainer = findViewById(R.id.video_container)
        backgroundView = findViewById(R.id.background)
        closeButton = findViewById(R.id.close)

        notReadyText.text = Html.fromHtml(notReadyTextHtml, 0)
        setupAdPass()
    }

    private fun setupAdPass() {
        // If either check fails, the else branch hides both ad-pass controls and only the paywall
        // remains.
        if(ApplicationConfiguration.getAppConfig().adPassEnabled &&
            RemoteConfig.adPassTestVariant != RemoteConfig.adPassVariantControl) {

            val displayMetrics = DisplayMetrics()
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            display.getMetrics(displayMetrics)
            val height = displayMetrics.heightPixels
            val width = displayMetrics.widthPixels

            // The smaller screen side lets the player fit in either orientation, e.g. 1080x2340
            // gives width 972 and height 972/16*9 = 60*9 = 540, because integer division truncates
            // before the multiply.
            val minOf = if (height < width) height else width
            val layoutParams = playerView.layoutParams
            layoutParams.width = (minOf * .9).roundToInt()
            layoutParams.height = layoutParams.width / 16 * 9

            // On tablets the blocker layout is centred inside this FrameLayout rather than keeping
            // its inflated gravity.
            if(context.resources.getBoolean(R.bool.isTablet)) {
                val layoutParams = paywallLayout.layoutParams as LayoutParams
                layoutParams.gravity = Gravity.CENTER
            }

            // The top variant hides the default controls and switches the properties to the top
            // copies, so the listeners below attach to the top views.
            if(RemoteConfig.adPassTestVariant == RemoteConfig.adPassVariantTop) {
                notReadyText.visibility = GONE
                viewAdButton.visibility = GONE
                notReadyText = findViewById(R.id.not_ready_text_top)
                viewAdButton = findViewById(R.id.paywall_view_ad_top)
                notReadyText.visibility = VISIBLE
                viewAdButton.visibility = VISIBLE
                notReadyText.text = Html.fromHtml(notReadyTextHtml, 0)
            }

            // Before releasing the player it reports termination analytics, with currentPosition
            // divided by 1000 to turn milliseconds into seconds, and then restores the paywall
            // layout.
            closeButton.setOnClickListener {
                imaPlayer?.let {
                    AnalyticsUtility.gaVideoTerminate(context, null, it.playerStatus, it.adName, "app-adpass",
                        it.videoSize, it.completionPercent, (it.currentPosition / 1000), imaPlayer?.playlist)
                }
                destroy()
                paywallView.visibility = VISIBLE
                notReadyText.visibility = VISIBLE
                viewAdButton.visibility = VISIBLE
                header.visibility = GONE
                playerView.visibility = GONE
                divider.visibility = GONE
                subscribeText.visibility = GONE
                subscribeButton.visibility = GONE
                videoContainer.visibility = GONE
            }

            // Pauses the ad first so it does not keep playing behind the subscribe flow the
            // handler opens.
            subscribeButton.setOnClickListener {
                pause()
                paywallView.binding.interactionHandler?.onSubscribeClicked("articlesnippet", false, "subscribe_prompt", "roadblock_day_pass",
                    "paywall-premium")
            }

            // Mirrors the close and error handlers: it hides the paywall and the ad-pass controls
            // and shows the video section.
            viewAdButton.setOnClickListener {
                paywallView.visibility = GONE
                notReadyText.visibility = GONE
                viewAdButton.visibility = GONE
                header.visibility = VISIBLE
                playerView.visibility = VISIBLE
                divider.visibility = VISIBLE
                subscribeText.visibility = VISIBLE
                subscribeButton.visibility = VISIBLE
                videoContainer.visibility = VISIBLE

                val appConfig = ApplicationConfiguration.getAppConfig(context)
                val adConfig = appConfig.adConfiguration
                // Uses an empty qqid when there is no signed-in user, so the builder always
                // receives a string.
                val qqid = if (SubscriptionManager.getGupUser(context) != null) SubscriptionManager.getGupUser(context)!!.commaSeparatedQqid else ""

                // The LinkedHashSet drops duplicate exclusions but keeps their order before they
                // are joined into one comma-separated category value.
                val exclusions: MutableSet<String> = LinkedHashSet()

                content?.let {
                    if (it.exclusions != null) {
                        exclusions.addAll(it.exclusions)
                    }
                }


                val categoryValue = GeneralUtilities.commaDelimit(*exclusions.toTypedArray<String>())
                val frontAssignment = content?.classification?.section
                val pageType = AdUtility.PageType.STORY

                val params = AdParams.MutableBuilder(context)
                            .setQqid(qqid)
                            .setPageType(pageType)
                            .setFrontAssignment(frontAssignment)
                            .setCst(content?.cst)
                            .setSsts(content?.classification)
                            .setCategoryValue(categoryValue)
                            .setContentUrl(content?.url)
                            .setHasEverLoggedIn(SubscriptionManager.isKnownUser())
                            .setLastActiveTimestamp(PreferencesManager.getLastActivityTimestamp(context))
                            .setTestUserTraitsPair(
                                PreferencesManager.getTestUserTraitEnabled(context))
                            .setSubscriberStatus(SubscriptionManager.getLicenseDFP(context))
                            .setUserGuid(SubscriptionManager.getAnonymousId(context))
                            .setPlayerType("app-adpass")
                            .build()

                // The display is the one fetched at setup, and its full size is passed to the
                // player as its dimensions.
                val size = Point()
                display.getSize(size)

                val adParams = AdUtility.getPrerollAd(context, adConfig, content?.cst, "preroll", params)
                // Tablets lock orientation while the ad plays; the completion and error callbacks
                // set it back to sensor.
                if (context.resources.getBoolean(R.bool.isTablet)) {
                    context.findActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
                }
                // The lambda refers to imaPlayer itself, so it depends on this assignment having
                // finished by the time the lambda runs.
                imaPlayer = ImaPlayer(
                    context.findActivity(),
                    adParams,
                    null,
                    "app-adpass",
                    size.x,
                    size.y,
                    {
                        imaPlayer?.playerStatus = "playerStatus"
                        // Playback goes into playerView; the callbacks set just after decide what
                        // happens when the ad ends or fails.
                        imaPlayer?.init(context,playerView,null, false, true)
                        imaPlayer?.setCompleteCallback {
                            // Completion counts as an earned pass: the content id is stored as
                            // viewed premium content.
                            AnalyticsUtility.gaRoadblockAdPass(context, "roadblock_ad_pass")
                            content?.let {
                                PreferencesManager.addViewedPremiumContentId(context, it.id)
                            }
                            // Removing all children clears the paywall as well as the video, and
                            // destroy then releases the player.
                            removeAllViews()
                            destroy()
                            if (context.resources.getBoolean(R.bool.isTablet)) {
                                context.findActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                            }
                        }
                        // Same recovery as the close button, plus the orientation restore, so the
                        // user can retry the ad or subscribe.
                        imaPlayer?.setErrorCallback {
                            destroy()
                            paywallView.visibility = VISIBLE
                            notReadyText.visibility = VISIBLE
                            viewAdButton.visibility = VISIBLE
                            header.visibility = GONE
                            playerView.visibility = GONE
                            divider.visibility = GONE
                            subscribeText.visibility = GONE
                            subscribeButton.visibility = GONE
                            videoContainer.visibility = GONE
                            if (context.resources.getBoolean(R.bool.isTablet)) {
                                context.findActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                            }
                        }
                    },
                    "-1",
                    appConfig.adConfiguration.a9slotUuidVideo,
                    resources.getBoolean(R.bool.isUsat),
                    resources.getString(R.string.comscore_c3_value),
                    resources.getString(R.string.app_name),
                    appConfig.website
                )
            }
        } else {
            notReadyText.visibility = GONE
            viewAdButton.visibility = GONE
        }
    }

    fun pause() {
        imaPlayer?.setPlayPause(false)
    }

    fun resume() {
        // Only resumes while the video section is shown, so a host resume never starts audio
        // behind a visible paywall.
        if(playerView.visibility == VISIBLE) {
            imaPlayer?.setPlayPause(true)
        }
    }

    /**
     * Release is all it does; the field keeps its reference, so later pause or resume calls still
     * reach the released player.
     */
    fun destroy() {
        imaPlayer?.release()
    }

    /**
     * Runs after setupAdPass, so the registration case here overrides the ad-pass controls and
     * hides them even when ad pass is enabled.
     */
    fun setData(viewModel: ViewModel) {
        paywallView.setData(viewModel.paywallViewModel)
        if(viewModel.paywallViewModel?.registerForMoreVisible == true) {
            notReadyText.visibility = GONE
            viewAdButton.visibility = GONE
        }
    }

    /**
     * Wraps only the inner PaywallView model; the ad-pass state is not part of it.
     */
    class ViewModel {
        var paywallViewModel: PaywallView.ViewModel? = null

        class Mapper {
            companion object {

                @JvmStatic
                fun map(fireflyConfig: FireflyConfig,
                        isPremiumContent: Boolean,
                        isRegistrationRequired: Boolean,
                        isMeteredContent: Boolean,
                        context: Context): ViewModel {

                    val viewModel = ViewModel()
                    // metered content behind an ASSET paywall is handled like premium content
                    val isFromPremium = isPremiumContent || isMeteredContent && fireflyConfig.paywallType == FireflyConfig.PayWallType.ASSET
                    // && binds tighter than ||, e.g. not premium, metered, ASSET paywall gives
                    // isFromPremium true and "paywall-premium"; the same with another paywall type
                    // gives "articleRoadblockMetered".
                    val trackingValue = if (isFromPremium) "paywall-premium" else "articleRoadblockMetered"

                    viewModel.paywallViewModel = PaywallView.ViewModel.Mapper.map(fireflyConfig,
                    SubscriptionManager.isLoggedIn(context),
                    "articlesnippet",
                        false,
                        isFromPremium,
                        isRegistrationRequired,
                        Utils.hasUsedRegistrationViews(context),
                        context,
                    trackingValue)
                    return viewModel
                }
            }
        }
    }

    /**
     * The subscribe button calls the handler through paywallView.binding, so it does nothing until
     * a handler is set here.
     */
    fun setInteractionHandler(interactionHandler: PaywallView.InteractionHandler) {
        paywallView.setInteractionHandler(interactionHandler)
    }
}
