/*
 * A full-screen modal offering a free trial, which consumes every touch that its buttons do not
 * handle. At construction it reads the flavour flag and retarget eligibility once, and both
 * buttons send analytics and then fade the view out and remove it. updateText fills the header,
 * body and button labels from the "session-modal" atoms config, using string resources for any
 * field left empty. The positive button also calls the listener set through setListener, before
 * the close starts.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.utils.Html
import com.alravik.android.news.features.configuration.entities.atoms.AtomsConfiguration
import com.alravik.android.news.utils.SubscriptionMessagingHelper
import com.alravik.android.news.utils.getOrGetDefault
import com.alravik.android.subscriptions.SubscriptionManager

class TrialModalView(context: Context) : FrameLayout(context) {

    /**
     * Status values passed to trackFreeTrialModalAction.
     */
    companion object {
        const val ANALYTICS_FREE_TRIAL_STATUS = "startfreetrial"
        const val ANALYTICS_NOT_NOW_STATUS = "notnow"
        const val ANALYTICS_SERVED_STATUS = "served"
    }

    interface FreeTrialClickListener {
        fun onStartFreeTrialButtonClick()
    }

    /**
     * True when the isUsat boolean resource is false; sent with each button's analytics event.
     */
    private val isLocal: Boolean
    /**
     * Read once in init and never refreshed. It chooses the config expression key in updateText
     * and is also sent with the analytics.
     */
    private var isReTargetEligible = false

    private lateinit var header: TextView
    private lateinit var description: TextView
    lateinit var positiveButton: Button
    private lateinit var negativeButton: Button
    private lateinit var buttonSubText: TextView

    private var modalClickListener : FreeTrialClickListener? = null

    init {
        isLocal = !context.resources.getBoolean(R.bool.isUsat)
        inflate(context, R.layout.trial_modal_view, this)

        isReTargetEligible = SubscriptionManager.isEligibleForRetarget(context)
        header = findViewById(R.id.header)
        description = findViewById(R.id.description)
        positiveButton = findViewById(R.id.positive_button)
        negativeButton = findViewById(R.id.negative_button)
        buttonSubText = findViewById(R.id.button_sub_text)

        // Analytics are sent first, then the listener is called if one is set. The close is
        // started last, so a missing listener still closes the modal.
        positiveButton.setOnClickListener {
            AnalyticsUtility.trackFreeTrialModalAction(context, ANALYTICS_FREE_TRIAL_STATUS, isReTargetEligible, isLocal)
            AnalyticsUtility.gaPromotionClick(context, SubscriptionMessagingHelper(context).getDefaultProductId(), "adfree", AnalyticsUtility.FROM_FREE_TRIAL_MODAL)
            this.modalClickListener?.onStartFreeTrialButtonClick()
            closeCurrentView()
        }

        negativeButton.setOnClickListener {
            AnalyticsUtility.trackFreeTrialModalAction(context, ANALYTICS_NOT_NOW_STATUS, isReTargetEligible, isLocal)
            closeCurrentView()
        }

        setConsumeAllTouchEvents()
    }

    /**
     * Looks up the "retarget" or "default" expression in the session-modal module through
     * getOrGetDefault. If the module or expression is null, all four texts keep their current
     * values.
     */
    fun updateText() {
        var expression = if (isReTargetEligible) "retarget" else "default"
        val module = AtomsConfiguration.getAtomsConfig(context)["session-modal"]
        val atomsExpression = module?.expressions?.getOrGetDefault(expression)
        if (atomsExpression != null) {
            header.text = atomsExpression.header
            description.text = Html.fromHtml(atomsExpression.body, 63)
            positiveButton.text = atomsExpression.positiveButton
            negativeButton.text = atomsExpression.negativeButton
        }

        // Each field falls back on its own. For example, a config with a header but an empty body
        // keeps the header and takes the body from R.string.trial_modal_message.
        if (header.text.isEmpty()) header.text =
            resources.getString(R.string.trial_modal_title)
        if (description.text.isEmpty()) description.text = resources.getString(R.string.trial_modal_message)
        if (positiveButton.text.isEmpty()) positiveButton.text =
            resources.getString(R.string.trial_modal_positive_button)
        if (negativeButton.text.isEmpty()) negativeButton.text =
            resources.getString(R.string.trial_modal_negative_button)
    }

    fun setListener(modalClickListener: FreeTrialClickListener) {
        this.modalClickListener = modalClickListener
    }

    private fun setConsumeAllTouchEvents(){
        setOnTouchListener { _, _ -> true }
    }

    /**
     * The view stays in place while the fade runs and is removed only when the animation ends.
     */
    private fun closeCurrentView(){
        val fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out)

        fadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            // If the view has no parent by then, for example because it was already removed,
            // nothing happens.
            override fun onAnimationEnd(animation: Animation) = if (parent != null) (parent as ViewGroup).removeView(
                this@TrialModalView
            ) else {}
            override fun onAnimationRepeat(animation: Animation) = Unit
        })

        startAnimation(fadeOut)
    }
}
