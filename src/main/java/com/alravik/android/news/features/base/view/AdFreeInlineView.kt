/*
 * Shows an inline ad-free subscription prompt that can be a row in a section news list, reusing
 * the modal view's header, description and button fields. init inflates the layout, wires the
 * button and fills the text; onBind refills the text on every bind and, on the first bind that
 * carries targeted content, records a module view event and prepares the matching tap string.
 * setTextFromConfig logs a promotion impression on each call, from init and from every bind, and a
 * button press logs a promotion click plus the prepared tap string when the row is targeted.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.news.SectionNewsListAdapter
import com.alravik.android.news.features.base.targeting.TargetingConfigModuleImpl
import com.alravik.android.news.features.base.targeting.TargetingConfiguration
import com.alravik.android.news.features.base.targeting.TargetingConfigurationImpl
import com.alravik.android.news.features.base.targeting.module_components.TemplateImpl
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.news.utils.SubscriptionMessagingHelper
import com.alravik.android.subscriptions.SubscriptionManager

class AdFreeInlineView : AdFreeModalView, SectionNewsListAdapter.ViewBinder {
    /**
     * Set only by the first targeted onBind, so this view logs the module view event at most once.
     */
    private var viewed = false
    /**
     * Empty until a targeted onBind builds it; onFreeTrialPressed sends it only while
     * isTargetedContent is true.
     */
    private var analyticsTapString = ""

    private var isTargetedContent = false

    constructor(context: Context) : super(context)

    override fun init() {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Passing true attaches the inflated layout to this view, so the findViewById calls below
        // can find its children.
        LayoutInflater.from(context).inflate(R.layout.ad_free_inline_view, this, true)

        header = findViewById<TextView>(R.id.ad_free_modal_header)
        description = findViewById<TextView>(R.id.ad_free_modal_description)
        positiveButton = findViewById<Button>(R.id.ad_free_modal_positive_button)
        positiveButton.setOnClickListener { onFreeTrialPressed() }

        // Needs the three fields assigned above, since it writes their text.
        setTextFromConfig()
    }

    override fun onFreeTrialPressed() {
        startSubscribeFlow()
        val messageHelper = SubscriptionMessagingHelper(context)
        // Reads the subscription product id of the first product in the "adfree" offer, chosen by
        // the user's current access; an empty product list or a non-ProductModel entry throws.
        val productId = (messageHelper.getOffer("adfree", SubscriptionManager.hasAccess(context), false).products[0] as SubscriptionMessagingHelper.ProductModel).subscriptionProductId
        AnalyticsUtility.gaPromotionClick(context, productId, "adfree", AnalyticsUtility.FROM_ADFREE_INLINE)
        // The tap string only exists after a targeted bind, so non-targeted rows report the
        // promotion click alone.
        if (isTargetedContent) {
            AnalyticsUtility.trackGenericEvent(analyticsTapString, context)
        }
    }

    override fun setTextFromConfig() {
        val config = ApplicationConfiguration.getAppConfig(context).adFreePromptConfig.adFreeInlineConfig
        // The tablet resource flag picks the long title, description and button text; phones get
        // the short versions.
        val isTablet = resources.getBoolean(R.bool.isTablet)
        val title = if (isTablet) config.longTitle else config.shortTitle
        val descriptionText = if (isTablet) config.longDescription else config.shortDescription
        val buttonText = if(isTablet) config.longButtonText else config.shortButtonText

        header.text = title
        description.text = descriptionText
        positiveButton.text = buttonText

        // Looks up the same offer as onFreeTrialPressed, so impression and click report the same
        // product id.
        val messageHelper = SubscriptionMessagingHelper(context)
        val productId = (messageHelper.getOffer("adfree", SubscriptionManager.hasAccess(context), false).products[0] as SubscriptionMessagingHelper.ProductModel).subscriptionProductId
        AnalyticsUtility.gaPromotionImpression(context, productId, "adfree", AnalyticsUtility.FROM_ADFREE_INLINE)
    }

    override fun onBind(targetedContent: Boolean, position: Int) {
        this.isTargetedContent = targetedContent
        // Rows that are not targeted, and rows that have already logged their view, only refresh
        // the text.
        if (viewed || !targetedContent) {
            setTextFromConfig()
            return
        }

        val targetingConfig = TargetingConfiguration.getTargetingConfiguration() as TargetingConfigurationImpl
        val module = targetingConfig.getModuleByFrontPosition(position) as TargetingConfigModuleImpl

        // Event string is template type, action, "front" plus section name, position and module id
        // joined by "|"; for example type X, section Home, position 3, module m1 gives
        // "X|view|front Home|3|m1".
        val moduleViewString = "${(module.template as TemplateImpl).type}|view|front ${ActivityNavigation.getCurrentSection().name}|$position|${module.id}"
        // Same layout as the view string with "tap" as the action, kept for onFreeTrialPressed.
        analyticsTapString = "${(module.template as TemplateImpl).type}|tap|front ${ActivityNavigation.getCurrentSection().name}|$position|${module.id}"
        AnalyticsUtility.trackGenericEvent(moduleViewString, context)

        viewed = true
        setTextFromConfig()
    }


}
