/*
 * Binds a PaywallView.ViewModel and an InteractionHandler to an inflated layout and turns the
 * three button taps into handler calls. Mapper.map picks the card's copy and button visibility
 * from the Firefly config and the reader's state, and setData and setInteractionHandler hand both
 * to the binding. A tap reads them from the binding at that moment, so the two setters may be
 * called in either order, and a tap before both are set is ignored.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.alravik.android.configuration.entities.FireflyConfig
import com.alravik.android.news.databinding.PaywallViewBinding
import com.alravik.android.subscriptions.SubscriptionManager

/**
 * The paywall card: a title and body from the Firefly settings, a subscribe button, and for
 * readers who aren't signed in a sign-in link and, where registration gives more free stories, a
 * register button. Taps go to the interaction handler; the texts come from the view model.
 */
class PaywallView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated into this view at construction, so the layout's buttons exist before init wires
     * their taps.
     */
    val binding: PaywallViewBinding = PaywallViewBinding.inflate(LayoutInflater.from(context), this, true)

    /** True when the card stands in a blocker over the story rather than inline in it. */
    var isBlocker: Boolean = false

    init {
        binding.subscribeButton.setOnClickListener {
            val viewModel = binding.paywallViewModel ?: return@setOnClickListener
            // The action is always subscribe_prompt, and the label is roadblock or inline
            // according to isBlocker, read at tap time. The tracking value fills the handler's
            // placement slot.
            binding.interactionHandler?.onSubscribeClicked(viewModel.entryPoint, viewModel.isUpsell, "subscribe_prompt",
                if (isBlocker) "roadblock" else "inline", viewModel.trackingValue)
        }
        binding.signIn.setOnClickListener {
            val viewModel = binding.paywallViewModel ?: return@setOnClickListener
            binding.interactionHandler?.onSignInClicked(viewModel.entryPoint, viewModel.trackingValue)
        }
        binding.registerButton.setOnClickListener {
            val viewModel = binding.paywallViewModel ?: return@setOnClickListener
            binding.interactionHandler?.onRegisterClicked(viewModel.entryPoint, viewModel.trackingValue)
        }
    }

    fun setData(viewModel: ViewModel?) {
        binding.paywallViewModel = viewModel
        // Runs the pending bindings now, so the views show the new model before this returns
        // rather than on the next frame.
        binding.executePendingBindings()
    }

    fun setInteractionHandler(interactionHandler: InteractionHandler) {
        binding.interactionHandler = interactionHandler
        binding.executePendingBindings()
    }

    /** What a paywall's buttons ask of the screen showing it. */
    interface InteractionHandler {
        fun onSubscribeClicked(entryPoint: String, isUpsell: Boolean, action: String, label: String, placement: String)

        fun onSignInClicked(entryPoint: String, placement: String)

        fun onRegisterClicked(entryPoint: String, placement: String)
    }

    class ViewModel(
        val title: String?,
        val body: String?,
        val subscribeText: String?,
        val signInText: String?,
        val registerText: String?,
        val signInVisible: Boolean,
        val registerForMoreVisible: Boolean,
        val entryPoint: String,
        val isUpsell: Boolean,
        val trackingValue: String
    ) {
        class Mapper {
            companion object {

                /**
                 * Readers who aren't signed in are offered registration when it is required and
                 * they haven't yet used the views it gives; otherwise premium content gets the
                 * premium copy and other content the metered copy, each in its retarget form for
                 * readers eligible for it.
                 */
                @JvmStatic
                fun map(fireflyConfig: FireflyConfig,
                        isLoggedIn: Boolean,
                        entryPoint: String,
                        isUpsell: Boolean,
                        isFromPremium: Boolean,
                        isRegistrationRequired: Boolean,
                        hasUsedRegistrationViews: Boolean,
                        context: Context,
                        trackingValue: String): ViewModel {
                    // True only for a reader who is signed out, faces required registration and
                    // hasn't used its views. This case wins over premium content.
                    val registerForMoreVisible = isRegistrationRequired && !isLoggedIn && !hasUsedRegistrationViews
                    // Asked even when the register copy is chosen, where the answer has no effect.
                    val retarget = SubscriptionManager.isEligibleForRetarget(context)
                    return with(fireflyConfig) {
                        when {
                            // The register copy has no retarget form and shares the metered
                            // subscribe text; both sign-in and register are marked visible.
                            registerForMoreVisible -> ViewModel(registerPaywallTextTitle, registerPaywallTextBody,
                                paywallTextSubscribe, registerPaywallTextSignIn, registerPaywallTextAction,
                                true, true, entryPoint, isUpsell, trackingValue)
                            // Only the title and subscribe text take the retarget form; body and
                            // sign-in stay the same. Example: a signed-in, retarget-eligible
                            // reader on premium content gets the retarget premium title and
                            // subscribe text, with sign-in not visible.
                            isFromPremium -> ViewModel(
                                if (retarget) reTargetPremiumPaywallTextTitle else premiumPaywallTextTitle,
                                premiumPaywallTextBody,
                                if (retarget) reTargetPremiumPaywallTextSubscribe else premiumPaywallTextSubscribe,
                                premiumPaywallTextSignIn, null, !isLoggedIn, false, entryPoint, isUpsell, trackingValue)
                            else -> ViewModel(
                                if (retarget) reTargetPaywallTextTitle else paywallTextTitle,
                                paywallTextBody,
                                if (retarget) reTargetpaywallTextSubscribe else paywallTextSubscribe,
                                paywallTextSignIn, null, !isLoggedIn, false, entryPoint, isUpsell, trackingValue)
                        }
                    }
                }
            }
        }
    }
}
