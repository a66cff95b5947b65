/*
 * Shows a two-stage account-deletion modal: init inflates the layout, wires the taps and renders
 * the default text, and each button handler decides where to send the user from the current store
 * subscription SKU. The softPromptShowing flag is the only state the handlers share; the positive
 * button sets it and calls updateText, which re-renders the confirm-stage text. Every path that
 * leaves the modal goes through closeCurrentView, which fades the view out and only then detaches
 * it from its parent.
 */
package com.alravik.android.news.features.base

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.alravik.android.configuration.impl.AtomsExpression
import com.alravik.android.configuration.impl.AtomsModule
import com.alravik.android.extensions.unwrap
import com.alravik.android.news.R
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.entities.atoms.AtomsConfiguration
import com.alravik.android.news.settings.ActivityLawyerese
import com.alravik.android.news.utils.getOrGetDefault
import com.alravik.android.subscriptions.BillingService
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.utils.StringTags

class AccountDeletionModalView(context: Context) : FrameLayout(context) {
    private lateinit var header: TextView
    private lateinit var description: TextView
    private lateinit var positiveButton: Button
    private lateinit var negativeButton: Button

    /**
     * False while the default text shows; set to true by the first positive tap when a SKU exists,
     * and never reset, so the next positive tap goes to deletion.
     */
    private var softPromptShowing = false

    init {
        inflate(context, R.layout.notifications_modal_view, this)
        header = findViewById(R.id.header)
        description = findViewById(R.id.description)
        positiveButton = findViewById(R.id.positive_button)
        negativeButton = findViewById(R.id.negative_button)

        // Tapping the area outside the modal dismisses it without opening anything.
        findViewById<View>(R.id.outside_modal).setOnClickListener {
            closeCurrentView()
        }

        positiveButton.setOnClickListener {
            val sku = SubscriptionManager.determineSkuProviding(null)
            // With a SKU, the first tap only switches to the confirm text and the second opens the
            // deletion page; without a SKU, the first tap opens the deletion page at once.
            if (sku != null && !softPromptShowing) {
                this.softPromptShowing = true
                updateText()
            } else {
                Utils.showDeleteAccountPage(context.unwrap())
                closeCurrentView()
            }
        }

        negativeButton.setOnClickListener {
            // The SKU is looked up again at tap time, not cached from the positive handler.
            val sku = SubscriptionManager.determineSkuProviding(null)
            if (sku == null) {
                // No store subscription: open the account site in the in-app web page
                val intent = Intent(this.context.unwrap().applicationContext, ActivityLawyerese::class.java)
                // Assigning flags replaces any others, and SINGLE_TOP reuses the web activity if
                // it is already on top rather than stacking a copy.
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                intent.putExtra(StringTags.TITLE, "Cancel Subscription")
                val fireFlyConfig = ApplicationConfiguration.getAppConfig().fireFlyConfig
                // The page URL comes from the configured fireFlyConfig hostname with an account
                // subdomain prefix over https.
                intent.putExtra(ActivityLawyerese.URL_TAG, "https://account." + fireFlyConfig.hostname)
                this.context.unwrap().startActivity(intent)
            } else if (SubscriptionManager.hasAccess(context)) {
                openPlaystoreAccount(sku)
            }
            // Runs after every branch, so the modal is dismissed whether or not an activity was
            // started.
            closeCurrentView()
        }


        // First render happens with softPromptShowing false, so the default texts show.
        updateText()
    }

    /**
     * Opens the store's subscription page for the SKU and this package; if no app handles the view
     * intent, the exception is only printed, so the tap does not crash.
     */
    private fun openPlaystoreAccount(sku: String) {
        try {
            val uri = Uri.parse(
                BillingService.Companion.getAppstoreSubscriptionsUri(sku, context.applicationContext.packageName)
            )
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun updateText() {
        // Each of the three fallback strings is picked by stage: confirm wording when
        // softPromptShowing is true, default wording otherwise.
        val deletionDefaultBody =  getContext().getString(if (softPromptShowing) {
                R.string.account_deletion_body_confirm_deletion
            } else {
                R.string.account_deletion_body_default_deletion
            }
        )
        val deletionDefaultPositiveButton = getContext().getString(
            if (softPromptShowing) {
                R.string.account_deletion_positive_confirm_deletion
            } else {
                R.string.account_deletion_positive_default_deletion
            }
        )
        val deletionDefaultNegativeButton = getContext().getString(
            if (softPromptShowing) {
                R.string.account_deletion_negative_confirm_deletion
            } else {
                R.string.account_deletion_negative_default_deletion
            }
        )

        // Remote config can override the texts: the "account-deletion" module supplies a "default"
        // expression, or "confirm-deletion" once the confirm stage is showing.
        val atomsConfig = AtomsConfiguration.getAtomsConfig(context)
        val atomsModule: AtomsModule? = atomsConfig["account-deletion"]
        var atomsExpression: AtomsExpression? = atomsModule?.expressions?.getOrGetDefault(id = "default")
        if (softPromptShowing) {
            atomsExpression = atomsModule?.expressions?.getOrGetDefault(id = "confirm-deletion")
        }


        // The header always comes from resources, because config cannot override it.
        header.text = getContext().getString(R.string.account_deletion_header)
        // Each field falls back on its own, so a missing module, expression or single field still
        // leaves the resource text in place.
        description.text = atomsExpression?.body ?: deletionDefaultBody
        positiveButton.text  = atomsExpression?.positiveButton ?: deletionDefaultPositiveButton
        negativeButton.text = atomsExpression?.negativeButton ?: deletionDefaultNegativeButton
    }

    private fun closeCurrentView() {
        val fadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out)
        fadeOutAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // Removal waits for the fade to end so the animation is visible; the null check
                // covers a view already detached by then.
                if (parent != null) {
                    (parent as ViewGroup).removeView(this@AccountDeletionModalView)
                }
            }
        })
        startAnimation(fadeOutAnim)
    }
}
