/*
 * Shows a subscription offer screen and turns its button events into purchase, login, feedback or
 * close actions. PreviewHandler packs the entry point, upsell, blocker and optional feature name
 * into intent extras, and onCreate reads them back. onCreate then sets flags and the offer on the
 * view model, logs an impression, inflates either the multi-product or the single-product layout,
 * and observes the view model's events. Each observer acts at most once per event, because
 * getContentIfNotHandled yields content only the first time. The companion holds deeplinkPartner
 * as state shared by every instance.
 */
package com.alravik.android.news.features.subscription_selection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import com.alravik.android.news.R
import com.alravik.android.news.databinding.MultiSubscriptionSelectionViewBinding
import com.alravik.android.news.databinding.SubscriptionSelectionViewBinding
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.RemoteConfig
import com.alravik.android.news.settings.ActivityLawyerese
import com.alravik.android.news.utils.SubscriptionMessagingHelper
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.utils.SubscriptionPreviewHandler
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.hilt.android.AndroidEntryPoint
import kotlin.jvm.JvmStatic

@AndroidEntryPoint
class ActivitySubscriptionSelection : Hilt_ActivitySubscriptionSelection() {
    companion object {
        /**
         * Set only when the resolved entry point starts with "deeplink_", so "deeplink_partnerA"
         * stores "partnerA". An entry point without the prefix leaves the earlier value in place.
         */
        var deeplinkPartner: String? = null

        /**
         * JvmOverloads gives Java callers overloads that drop trailing defaulted parameters. The
         * shortest one takes only activity and entryPoint, because entryPoint has no default.
         */
        @JvmStatic
        @JvmOverloads
        fun showPreview(
            activity: Activity,
            featureName: String? = null,
            isUpsell: Boolean = false,
            entryPoint: String,
            isBlocker: Boolean = false,
        ) = PreviewHandler.showPreview(activity, featureName, isUpsell, entryPoint, isBlocker)
    }

    private val viewModel: SubscriptionSelectionViewmodel by viewModels()

    /**
     * Assigned only when the multi-product layout is inflated, so it stays null on the single
     * layout.
     */
    private var radioGroup: SubscriptionRadioGroup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val entryPointOriginal =
            SubscriptionMessagingHelper.resolveEntryPoint(intent.getStringExtra("ENTRY_POINT"))

        // The entry point is resolved through SubscriptionMessagingHelper first, so this check
        // runs on the resolved value, not on the raw extra.
        if (entryPointOriginal.startsWith("deeplink_")) {
            deeplinkPartner = entryPointOriginal.removePrefix("deeplink_")
        }

        val isUpsell = intent.getBooleanExtra("UPSELL_TAG", false)
        viewModel.upsell = isUpsell
        // Winback is an exact match on the resolved entry point. The same string also keeps
        // winback offers off the multi layout and affects the impression count.
        viewModel.winback = entryPointOriginal == "winback"
        viewModel.blocker = intent.getBooleanExtra("BLOCKER_TAG", false)

        val isMultiPrepurchaseScreenEnabled = RemoteConfig.showMultiPrepurchaseScreen

        val offer = SubscriptionMessagingHelper(this).getOffer(
            entryPointOriginal, isUpsell, isMultiPrepurchaseScreenEnabled
        )
        // Runs before trackImpression and the layout test, which both read viewModel.hasSecondary.
        viewModel.setupOffer(offer)
        trackImpression(isUpsell, entryPointOriginal, isMultiPrepurchaseScreenEnabled, offer)

        // The multi-product layout is only used for a non-upsell, non-winback offer with a secondary product
        if ((resources.getBoolean(R.bool.isUsat) || isMultiPrepurchaseScreenEnabled) && viewModel.hasSecondary && !isUpsell && entryPointOriginal != "winback") {
            val b = MultiSubscriptionSelectionViewBinding.inflate(layoutInflater)
            b.viewModel = viewModel
            b.lifecycleOwner = this
            setContentView(b.root)
            val tos = b.subsSelectTos
            setPrivacyTermsSpans(tos)
            // The four buttons are grouped with the view model, and the button that is checked
            // when subscribe is tapped supplies the SKU to buy.
            radioGroup = SubscriptionRadioGroup(
                listOf(
                    b.premiumMonthly, b.premiumAnnual, b.premiumPlusMonthly, b.premiumPlusAnnual
                ), viewModel
            )

            viewModel.multiSubscribeAction.observe(this) { event ->
                event?.getContentIfNotHandled()?.let {
                    // If no button is checked, or the checked one has no sku, the elvis branch
                    // shows a toast and nothing is bought.
                    radioGroup?.getCheckedButton()?.sku?.let {
                        AnalyticsUtility.gaSubscriptionClick(
                            applicationContext,
                            it,
                            "subscribelink",
                            ApplicationConfiguration.getAppConfig(applicationContext).publicationName
                        )
                        SubscriptionManager.subscribeSingle(this, it)
                    } ?: Toast.makeText(applicationContext, "Please select a product", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            // This flag is set only on the single-product path, before binding, so the layout sees
            // it from the start.
            if (RemoteConfig.hidePrepurchaseScreenAnnualBullets) viewModel.hideSecondaryBullets = true
            val b = SubscriptionSelectionViewBinding.inflate(layoutInflater)
            b.viewModel = viewModel
            b.lifecycleOwner = this
            setContentView(b.root)
            val tos = b.subsSelectTos
            setPrivacyTermsSpans(tos)
            // On this layout the event content is itself the product id, which is logged and
            // passed straight to subscribeSingle.
            viewModel.subscribeAction.observe(this) { event ->
                event?.getContentIfNotHandled()?.let {
                    AnalyticsUtility.gaSubscriptionClick(
                        applicationContext,
                        it,
                        "subscribelink",
                        ApplicationConfiguration.getAppConfig(applicationContext).publicationName
                    )
                    SubscriptionManager.subscribeSingle(this, it)
                }
            }
        }

        AnalyticsUtility.trackAdjustEvent(this, R.string.adjustPrepurchaseScreenView)

        // These observers are registered for both layouts. Their events come from the same view
        // model whichever layout was bound.
        viewModel.feedbackAction.observe(this) { event ->
            event?.getContentIfNotHandled()?.let {
                this.startActivity(Utils.getFeedbackIntent(this, null))
            }
        }

        viewModel.signInAction.observe(this) { event ->
            event?.getContentIfNotHandled()?.let {
                SubscriptionManager.launchLogin(this)
            }
        }

        viewModel.cancelAction.observe(this) { event ->
            event?.getContentIfNotHandled()?.let {
                finish()
            }
        }
    }

    /**
     * Counts the products shown as 1 without a secondary product or on upsell. Otherwise it counts
     * 4 only when isUsat is true, the remote multi flag is off and the entry point is not winback,
     * and 2 in all other cases. Each slot becomes one analytics item bundle.
     */
    private fun trackImpression(isUpsell: Boolean, entryPoint: String, showMultiPrepurchaseScreen: Boolean, offer: SubscriptionMessagingHelper.OfferModel) {
        // Number of products shown on the screen that is about to be displayed
        val productsToTrack = viewModel.run {
            if (hasSecondary && !isUpsell) {
                if (entryPoint != "winback" && !showMultiPrepurchaseScreen && resources.getBoolean(R.bool.isUsat)) 4
                else 2
            } else 1
        }

        // getOrNull means an index past offer.products yields a bundle without product details
        // instead of throwing.
        val items = (0 until productsToTrack).map { index ->
            val productDetails = SubscriptionManager.getProductDetails(offer.products.getOrNull(index)?.subscriptionProductId)

            Bundle().apply {
                //Map ProductDetails fields to Bundle fields
                productDetails?.let {
                    putString(FirebaseAnalytics.Param.ITEM_NAME, it.title)
                    putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "digital")
                    putString(FirebaseAnalytics.Param.ITEM_CATEGORY3, it.subscriptionPeriod)
                    // Micros are millionths of the currency unit, so 4_990_000 becomes 4.99.
                    putDouble(FirebaseAnalytics.Param.PRICE, it.priceAmountMicros.toDouble() / 1_000_000)
                    putString(FirebaseAnalytics.Param.CURRENCY, it.priceCurrencyCode)
                }

                //Send SubscriptionMessagingHelper fields along in supported Bundle fields.
                putString(FirebaseAnalytics.Param.ITEM_ID, offer.products.getOrNull(index)?.subscriptionProductId)
                putString(FirebaseAnalytics.Param.ITEM_BRAND, ApplicationConfiguration.getAppConfig(applicationContext).publicationName)
                putString(FirebaseAnalytics.Param.ITEM_VARIANT, offer.products.getOrNull(index)?.buttonText.toString())
                putString(FirebaseAnalytics.Param.ITEM_CATEGORY2, offer.products.getOrNull(index)?.subscriptionProductId)
            }
        }

        //Account for max GA params.
        AnalyticsUtility.gaSubscriptionImpression(
            applicationContext,
            offer.products.firstOrNull()?.subscriptionProductId,
            "subscribelink",
            ApplicationConfiguration.getAppConfig(applicationContext).publicationName,
            offer.entryPoint,
            items.map { AnalyticsUtility.gaParamMaxLengthCheck(it) }.toTypedArray()
        )
    }

    /**
     * Both exits notify the view model, so onClose can run from a back press and again when the
     * activity is destroyed.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        viewModel.onClose()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.onClose()
    }

    /**
     * Splits the text at its first "|". For "Privacy|Terms" the index is 7, so 0 to 7 opens the
     * privacy document, and 7 to the end, including the bar, opens the terms URL. Text without a
     * bar is set back unchanged and gets no links.
     */
    private fun setPrivacyTermsSpans(textView: TextView) {
        val appConfig = ApplicationConfiguration.getAppConfig(this)
        val dualText = textView.text
        val splitIndex = dualText.indexOf("|")
        val spannableText = SpannableString(dualText)
        val lawyereseIntent = Intent(this, ActivityLawyerese::class.java)
        // The same intent object serves both spans. Each click overwrites EXTRA_URL before
        // starting the activity, so the last click decides the URL.
        lawyereseIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (splitIndex > -1) {
            spannableText.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        lawyereseIntent.putExtra(ActivityLawyerese.EXTRA_URL, appConfig.getDocumentUrl("privacy"))
                        startActivity(lawyereseIntent)
                    }
                },
                0,
                splitIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableText.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        lawyereseIntent.putExtra(ActivityLawyerese.EXTRA_URL, appConfig.tosUrl)
                        startActivity(lawyereseIntent)
                    }
                },
                splitIndex,
                dualText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        textView.text = spannableText
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Builds the launch intent whose extra keys onCreate reads back: ENTRY_POINT, UPSELL_TAG and
     * BLOCKER_TAG.
     */
    object PreviewHandler : SubscriptionPreviewHandler {
        override fun showPreview(activity: Activity, featureName: String?, isUpsell: Boolean, entryPoint: String, isBlocker: Boolean) {
            val intent = Intent(activity, ActivitySubscriptionSelection::class.java)
                // FEATURE_TAG is added only when a feature name is given. onCreate does not read
                // it.
                featureName?.let {
                    intent.putExtra("FEATURE_TAG", it)
            }
            intent.putExtra("ENTRY_POINT", entryPoint)
            intent.putExtra("UPSELL_TAG", isUpsell)
            intent.putExtra("BLOCKER_TAG", isBlocker)
            activity.startActivity(intent)
        }
    }
}
