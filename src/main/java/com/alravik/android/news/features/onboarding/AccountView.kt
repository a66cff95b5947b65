/*
 * Builds an onboarding account panel from the "default" expression of an AtomsModule and tells a
 * listener when the user logs in. The init block fills the text fields from that expression. Only
 * for a logged-out user does it wire the create-account and sign-in buttons to
 * SubscriptionManager. While the view is attached to a window, it observes the shared logged-in
 * LiveData, so a login started from its buttons is reported back through OnLoginListener.
 */
package com.alravik.android.news.features.onboarding

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.alravik.android.configuration.impl.AtomsExpression
import com.alravik.android.configuration.impl.AtomsModule
import com.alravik.android.news.databinding.OnboardingAccountViewBinding
import com.alravik.android.news.utils.toHtml
import com.alravik.android.subscriptions.SubscriptionManager

class AccountView(context: Context, onboardingAccountModule: AtomsModule) : ConstraintLayout(context) {

    /**
     * Reacts only to true; a logout emission is ignored, and nothing happens if no listener is
     * set.
     */
    private val loginObserver = Observer<Boolean> {
        if (it) {
            mListener?.onLogin()
        }
    }

    /**
     * Declared before init so the binding exists when init fills it; the root is added as this
     * layout's child.
     */
    private val binding: OnboardingAccountViewBinding = OnboardingAccountViewBinding.inflate(LayoutInflater.from(context)).also {
        addView(it.root)
    }

    init {
        // Without a "default" expression the view keeps its inflated text and no click handlers
        // are set.
        val atomsExpression = onboardingAccountModule.expressions["default"] as AtomsExpression?
        atomsExpression?.let {
            //Populate the view with the sign in content
            binding.header.text = it.header.toHtml()
            binding.subheader.text = it.subheader.toHtml()
            binding.body.text = it.body.toHtml()
            binding.title.text = it.title.toHtml()
            binding.special.text = it.special.toHtml()

            if (!SubscriptionManager.isLoggedIn(context)) {
                //Populate the buttons with the sign in content
                binding.positiveButton.text = it.positiveButton.toHtml()
                binding.signin.text = it.signin.toHtml()
                binding.positiveButton.setOnClickListener {
                    SubscriptionManager.launchCreateAccount(context)
                }

                binding.signin.setOnClickListener {
                    SubscriptionManager.launchLogin(context)
                }
            } else {
                // Logged-in users get fixed text and no click listener on either button.
                binding.positiveButton.text = "All set!"
            }
        }
    }

    interface OnLoginListener {
        fun onLogin()
    }

    /**
     * Initialized after init runs, so setting it inside init would be overwritten; it is read only
     * by the observer.
     */
    private var mListener: OnLoginListener? = null

    fun setOnLoginListener(listener: OnLoginListener) {
        mListener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever ignores lifecycles, so the removal in onDetachedFromWindow is what stops
        // callbacks.
        SubscriptionManager.loggedInLiveData.observeForever(loginObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SubscriptionManager.loggedInLiveData.removeObserver(loginObserver)
    }
}
