/*
 * Shows the metered paywall prompt as a full-screen overlay. On construction it inflates its
 * layout, fills the header, description and button texts from the app configuration's fireFly
 * settings, and logs a served action and a promotion impression. The buttons do nothing until
 * addClickListener is called. Either button logs an action and calls close, which fades the view
 * out and then removes it from its parent.
 */
package com.alravik.android.news.features.base.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.utils.SubscriptionMessagingHelper
import com.alravik.android.subscriptions.SubscriptionManager

class PaywallMeterDialogView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val header: TextView
    private val description: TextView
    /**
     * Exposed outside the class; it is assigned in init, so it is set before construction returns.
     */
    lateinit var positiveButton: Button
    private val negativeButton: Button

    init {
        inflate(context, R.layout.paywall_meter_dialog, this)
        header = findViewById(R.id.paywall_modal_header)
        description = findViewById(R.id.paywall_modal_description)
        positiveButton = findViewById(R.id.paywall_modal_positive_button)
        negativeButton = findViewById(R.id.paywall_modal_negative_button)
        // Retarget eligibility only changes the description and positive button text in the
        // non-register branch below.
        val isTargeted = SubscriptionManager.isEligibleForRetarget(context)

        val appConfig = ApplicationConfiguration.getAppConfig(context)
        val fireFly = appConfig.fireFlyConfig
        // The register variant takes priority; when it applies, isTargeted has no effect on any
        // text.
        if (Utils.isMeterModalRegister(context, fireFly)) {
            header.text = fireFly.paywallMeterPenultimateModalRegisterTitle
            description.text = fireFly.paywallMeterPenultimateModalRegisterSubtitle
            positiveButton.text = fireFly.paywallMeterPenultimateModalRegisterSubscribeButtonTitle
            negativeButton.text = fireFly.paywallMeterPenultimateModalRegisterDeclineButtonTitle
        } else {
            header.text = fireFly.paywallMeterModalTitle
            description.text = if (isTargeted) fireFly.reTargetPaywallMeterModalDescription else fireFly.paywallMeterModalDescription
            positiveButton.text = if (isTargeted) fireFly.reTargetPaywallMeterModalPositiveBtn else fireFly.paywallMeterModalPositiveBtn
            negativeButton.text = fireFly.paywallMeterModalNegativeBtn
        }


        AnalyticsUtility.trackAction(Actions.SERVED, context)
        // Uses the same entry point string that the subscribe click later passes to
        // onSubscribeClicked.
        val productId = SubscriptionMessagingHelper(context).getDefaultProductId("articleRoadblockMetered")
        AnalyticsUtility.gaPromotionImpression(context, productId, "subscribelink", ANALYTICS_FROM_METER_MODAL)
        setConsumeAllTouchEvents()
    }

    /**
     * A listener returning true consumes every touch that reaches this view, so views underneath
     * get none while it is shown. The child buttons still receive their own clicks.
     */
    private fun setConsumeAllTouchEvents() {
        setOnTouchListener { _, _ -> true }
    }

    /**
     * Calling this again replaces both buttons' listeners.
     */
    fun addClickListener(clickListener: InteractionHandler) {
        positiveButton.setOnClickListener {
            // The host callback runs before the subscribe action is logged and before the fade-out
            // starts.
            clickListener.onSubscribeClicked("articleRoadblockMetered")
            AnalyticsUtility.trackAction(Actions.SUBSCRIBE, context)
            close()
        }
        negativeButton.setOnClickListener {
            AnalyticsUtility.trackAction(Actions.NOT_NOW, context)
            close()
        }
    }

    fun close() {
        val fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out)
        fadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                // If the view is already detached, there is nothing to remove.
                if (parent != null) {
                    (parent as ViewGroup).removeView(this@PaywallMeterDialogView)
                }

                // With night mode enabled, the hosting Activity is recreated after the view is
                // removed.
                if (PreferencesManager.getNightModeEnabled(context)) {
                    (context as Activity).recreate()
                }
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        startAnimation(fadeOut)
    }

    /**
     * Action names passed to AnalyticsUtility.trackAction for the served, subscribe and dismiss
     * events.
     */
    private interface Actions {
        companion object {
            const val SERVED = "subscriptionmodal|served"
            const val SUBSCRIBE = "subscriptionmodal|subscribe"
            const val NOT_NOW = "subscriptionmodal|x"
        }
    }

    interface InteractionHandler {
        fun onSubscribeClicked(entryPoint: String)
    }

    companion object {
        /**
         * Source tag sent with the promotion impression logged in init.
         */
        const val ANALYTICS_FROM_METER_MODAL = "metermodal"
    }
}
