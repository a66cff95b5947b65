/*
 * Holds stateless helpers the section fronts call: density conversions, span-built texts, a
 * branded-content filter and launch checks. Each prompt check compares the all-time launch counter
 * with one configured number, so a prompt appears on a single launch only. The ad-free checks
 * share canOfferAdFree and isLaunch, while the trial check takes its number from the app
 * configuration. showFrontModal picks the winback prompt or the trial modal and marks the
 * RootView, and showDefaultHomeRecommendationModule adds a tappable banner to that same view.
 */
package com.alravik.android.news.features.base.front

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.features.SubscriptionFeature
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.news.features.base.utils.WinbackUtils
import com.alravik.android.news.features.base.view.FrontTwoButtonModalView
import com.alravik.android.news.features.base.view.RootView
import com.alravik.android.news.features.base.view.TrialModalView
import com.alravik.android.news.settings.home_selection.DefaultHomeServiceImpl
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.features.subscription_selection.ActivitySubscriptionSelection
import com.alravik.android.news.utils.SubscriptionMessagingHelper
import com.alravik.android.subscriptions.SubscriptionManager

import kotlin.math.roundToInt

/**
 * Helpers of the section fronts: unit conversions, styled texts, branded content, the app
 * launches on which the ad-free, sign-in and free trial prompts appear (R.integer.*_session and
 * the configuration's sessionsUntilModal, counted by PreferencesManager.getLaunchCounterAllTime)
 * and the modal over the fronts.
 */
object FrontUtils {

    /** Dp as pixels; without a context, by the system's display density. */
    @JvmStatic
    fun dpToPx(context: Context?, dp: Int): Int =
        (dp * (context?.resources ?: Resources.getSystem()).displayMetrics.density).roundToInt()

    /**
     * Inverse of dpToPx, rounded to the nearest whole dp: at density 2.5, 50 px gives 20 dp.
     * Unlike dpToPx it needs a context.
     */
    @JvmStatic
    fun pxToDp(context: Context, px: Int): Int = (px / context.resources.displayMetrics.density).roundToInt()

    /** A size in sp as pixels, for example a line spacing. */
    @JvmStatic
    fun toSp(sp: Number, context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), context.resources.displayMetrics)

    /** The contents without branded (sponsored) ones, for readers who pay for no ads. */
    @JvmStatic
    fun filterBrandedContent(contents: List<Content>): List<Content> = contents.filterNot { Utils.isBrandedContent(it) }

    /** The feedback prompt text, underlined to show that it can be tapped. */
    @JvmStatic
    fun getFeedbackSpannable(context: Context, @StringRes textRes: Int): Spannable {
        val text = SpannableString(context.getString(textRes))
        // Covers the whole string, 0 to its length; exclusive ends mean text inserted later at
        // either end isn't underlined.
        text.setSpan(UnderlineSpan(), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }

    /** The text with its first occurrence of underlined underlined and drawn in the colour. */
    @JvmStatic
    fun getUnderlinedSpannable(context: Context, text: String, underlined: String, @ColorRes colorRes: Int): Spannable {
        val spannable = SpannableString(text)
        // indexOf finds only the first match: for "Tap here, here" and "here" the span covers
        // indices 4 to 8.
        val start = text.indexOf(underlined)
        // A missing substring leaves the text plain. An empty one is skipped too, since indexOf of
        // an empty string returns 0 and would give a zero-length span.
        if (start >= 0 && underlined.isNotEmpty()) {
            val end = start + underlined.length
            spannable.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    /** True on the launch that shows the ad-free modal to a reader who can still buy ad-free. */
    @JvmStatic
    fun isAdFreeModalSession(context: Context): Boolean =
        canOfferAdFree(context) && isLaunch(context, R.integer.ad_free_modal_session)

    /**
     * Same rule as isAdFreeModalSession, on the launch number of the first ad-free toast.
     */
    @JvmStatic
    fun isPrimaryAdFreeToastSession(context: Context): Boolean =
        canOfferAdFree(context) && isLaunch(context, R.integer.ad_free_primary_toast_session)

    /**
     * The later ad-free toast; being an equality on the all-time counter, it fires on one launch
     * only, when the counter equals its resource integer.
     */
    @JvmStatic
    fun isSecondaryAdFreeToastSession(context: Context): Boolean =
        canOfferAdFree(context) && isLaunch(context, R.integer.ad_free_secondary_toast_session)

    /** True on the launch that points a reader who isn't signed in to signing in. */
    @JvmStatic
    fun isSignInCoachMarkSession(context: Context?): Boolean =
        context != null && !SubscriptionManager.isLoggedIn(context) && isLaunch(context, R.integer.sign_in_coach_mark_session)

    /**
     * Offers the reader the For You front as their home, in a banner at the bottom of [rootView];
     * a tap on it makes that choice.
     */
    @JvmStatic
    fun showDefaultHomeRecommendationModule(context: Context, rootView: RootView?) {
        // Without a For You option there is nothing to recommend; the option's name is what a tap
        // stores as the home choice.
        val option = DefaultHomeServiceImpl.getForYouHomeSelectionOption() ?: return
        // A null root view ends the call before any view is built.
        rootView ?: return
        val banner = TextView(context).apply {
            text = context.getString(R.string.default_home_recommendation, option.displayName)
            setBackgroundColor(ContextCompat.getColor(context, R.color.section_default_color))
            setTextColor(android.graphics.Color.WHITE)
            // 16 dp on each side, converted for this context: 48 px at density 3.
            val padding = dpToPx(context, 16)
            setPadding(padding, padding, padding, padding)
        }
        // The tap saves the choice and then removes the banner, so it can't be tapped a second
        // time.
        banner.setOnClickListener {
            PreferencesManager.setDefaultHomeSelection(context, option.name)
            rootView.removeView(banner)
        }
        rootView.addView(banner, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    /**
     * Shows the fronts' modal over the main screen's [rootView], once a screen: the winback prompt
     * while the reader's subscription status calls for it (WinbackUtils), else the free trial modal
     * on its session. Their positive buttons lead to the purchase screen, or for a payment to
     * mend to the store's subscriptions page.
     */
    @JvmStatic
    fun showFrontModal(activity: Activity, rootView: RootView?) {
        // frontModalShown is set below only once a modal has been chosen, so a call that finds
        // nothing to show leaves later calls free to try again.
        if (rootView == null || rootView.frontModalShown) return
        // The winback view model is fetched only when the prompt is due; a null model falls
        // through to the trial check.
        val winback = if (WinbackUtils.shouldShowWinbackPrompt(activity)) WinbackUtils.getWinbackViewModel(activity) else null
        val modal = when {
            // The lambda is the positive button's action, handing the winback's newSubscription to
            // launchSubscriptionFix.
            winback != null -> FrontTwoButtonModalView(activity, winback) {
                WinbackUtils.launchSubscriptionFix(activity, winback.newSubscription)
            }
            // Reached only without a winback model, so the winback prompt wins when both are due.
            isTrialModalSession(activity) -> trialModal(activity)
            else -> return
        }
        rootView.frontModalShown = true
        rootView.addView(modal, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    /**
     * True on the launch that shows the free trial modal (the configuration's modalEnabled and
     * sessionsUntilModal) to a reader without access.
     */
    @JvmStatic
    fun isTrialModalSession(context: Context): Boolean {
        // Both the switch and the launch number come from fireFlyConfig. With sessionsUntilModal
        // 3, only the launch on which the counter reads 3 qualifies; at 4 the equality fails.
        val firefly = ApplicationConfiguration.getAppConfig(context).fireFlyConfig
        return firefly.isModalEnabled && PreferencesManager.getLaunchCounterAllTime(context) == firefly.sessionsUntilModal &&
                !SubscriptionManager.hasAccess(context)
    }

    /** The free trial modal, served; its Start opens the purchase screen on the default offer. */
    private fun trialModal(activity: Activity) = TrialModalView(activity).apply {
        updateText()
        setListener(object : TrialModalView.FreeTrialClickListener {
            override fun onStartFreeTrialButtonClick() =
                ActivitySubscriptionSelection.showPreview(activity, entryPoint = SubscriptionMessagingHelper.DEFAULT_ENTRY_POINT)
        })
        // Logs the served status as the modal is built, before any tap; the last argument is the
        // negation of the isUsat resource flag.
        AnalyticsUtility.trackFreeTrialModalAction(activity, TrialModalView.ANALYTICS_SERVED_STATUS,
            SubscriptionManager.isEligibleForRetarget(activity), !activity.resources.getBoolean(R.bool.isUsat))
    }

    /**
     * Ad-free prompts need the feature switched on in the configuration and a reader who doesn't
     * already hold the AdFree feature.
     */
    private fun canOfferAdFree(context: Context): Boolean =
        ApplicationConfiguration.getAppConfig(context).isAdFreeEnabled &&
                !SubscriptionManager.hasFeatureAccess(context, SubscriptionFeature.AdFree.id)

    /**
     * Equality, not at-least: a resource value of 5 matches only while the counter reads exactly
     * 5, and at 4 or 6 this is false.
     */
    private fun isLaunch(context: Context, launchRes: Int): Boolean =
        PreferencesManager.getLaunchCounterAllTime(context) == context.resources.getInteger(launchRes)
}
