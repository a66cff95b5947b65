/*
 * Shows a story's cut-off paragraph above the paywall copy and sends taps to a
 * PaywallView.InteractionHandler. Mapper.map turns the paragraph's HTML into text and picks
 * premium or metered copy. setData and setInteractionHandler hand the results to the binding, and
 * each tap reads both at that moment, so taps made before both are set are ignored. Unlike
 * PaywallView, there is no register button.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat

import com.alravik.android.configuration.entities.FireflyConfig
import com.alravik.android.news.R
import com.alravik.android.news.databinding.PaywallViewBlockingBinding
import com.alravik.android.news.features.article.ArticleTagHandler
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.subscriptions.SubscriptionManager

/**
 * The paywall that ends a story cut short: the start of the hidden paragraph fading out, then
 * the paywall's title, body, subscribe button and, for readers who aren't signed in, sign-in link.
 */
class PaywallViewBlocking @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated at construction, so init can wire the buttons.
     */
    val binding: PaywallViewBlockingBinding = PaywallViewBlockingBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.subscribeButton.setOnClickListener {
            val viewModel = binding.paywallBlockingViewModel ?: return@setOnClickListener
            // Always reports isUpsell as false and the label as roadblock, whatever the model
            // holds; the tracking value fills the placement slot.
            binding.interactionHandler?.onSubscribeClicked(viewModel.entryPoint, false, "subscribe_prompt", "roadblock",
                viewModel.trackingValue)
        }
        binding.signIn.setOnClickListener {
            val viewModel = binding.paywallBlockingViewModel ?: return@setOnClickListener
            binding.interactionHandler?.onSignInClicked(viewModel.entryPoint, viewModel.trackingValue)
        }
    }

    /**
     * Runs pending bindings at once, so the views match the model before this returns.
     */
    fun setData(viewModel: ViewModel?) {
        binding.paywallBlockingViewModel = viewModel
        binding.executePendingBindings()
    }

    fun setInteractionHandler(interactionHandler: PaywallView.InteractionHandler) {
        binding.interactionHandler = interactionHandler
        binding.executePendingBindings()
    }

    class ViewModel(
        val hiddenParagraph: CharSequence,
        val title: String?,
        val body: String?,
        val subscribeText: String?,
        val signInText: String?,
        val signInVisible: Boolean,
        val entryPoint: String,
        val trackingValue: String
    ) {
        class Mapper {
            companion object {

                /** Premium blocks get the premium copy, metered ones the appended paywall copy. */
                @JvmStatic
                fun map(hiddenParagraph: String,
                        fireflyConfig: FireflyConfig,
                        isLoggedIn: Boolean,
                        entryPoint: String,
                        isPremiumBlock: Boolean,
                        context: Context,
                        trackingValue: String): ViewModel {
                    // Computed for both branches, but the premium title ignores it and uses its
                    // appended form either way.
                    val retarget = SubscriptionManager.isEligibleForRetarget(context)
                    // The paragraph's HTML shows as its text, as the story's paragraph rows render it.
                    val teaser = Utils.getTextFromHtml(hiddenParagraph, ArticleTagHandler(context),
                        ContextCompat.getColor(context, R.color.standard_link_color), null)
                    return with(fireflyConfig) {
                        if (isPremiumBlock) {
                            // For a premium block: the appended premium title and the premium body
                            // and sign-in text, with retarget applied only to the subscribe text.
                            // Example: a signed-out, retarget-eligible reader gets the retarget
                            // premium subscribe text and a visible sign-in.
                            ViewModel(teaser, premiumPaywallTextTitleAppended, premiumPaywallTextBody,
                                if (retarget) reTargetPremiumPaywallTextSubscribe else premiumPaywallTextSubscribe,
                                premiumPaywallTextSignIn, !isLoggedIn, entryPoint, trackingValue)
                        } else {
                            // For a metered block: title and subscribe text both follow retarget,
                            // while body and sign-in are the plain metered copy.
                            ViewModel(teaser,
                                if (retarget) reTargetPaywallTextTitleAppended else paywallTextTitleAppended, paywallTextBody,
                                if (retarget) reTargetpaywallTextSubscribe else paywallTextSubscribe,
                                paywallTextSignIn, !isLoggedIn, entryPoint, trackingValue)
                        }
                    }
                }
            }
        }
    }
}
