/*
 * Decides whether a subscriber whose subscription is lapsing or lapsed should see a winback
 * prompt, builds the content of the two-button modal for the current subscription status, and
 * starts the recovery path the user picks. Status comes from SubscriptionManager and the feature
 * switches come from the app config's fireFlyConfig. Modal text comes from the "winback-modal"
 * atoms module, looked up by a per-status expression key, and string resources fill in any field
 * the expression lacks. shouldShowWinbackPrompt accepts the same four statuses for which
 * getWinbackViewModel returns a non-null model.
 */
package com.alravik.android.news.features.base.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alravik.android.configuration.impl.AtomsExpression
import com.alravik.android.configuration.impl.AtomsModule
import com.alravik.android.content.gup.impl.SubscriptionStatus
import com.alravik.android.news.R
import com.alravik.android.news.features.base.view.FrontTwoButtonModalView.ViewModel
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.entities.atoms.AtomsConfiguration
import com.alravik.android.news.features.subscription_selection.ActivitySubscriptionSelection
import com.alravik.android.subscriptions.SubscriptionManager

class WinbackUtils {
    companion object {

        @JvmStatic
        fun shouldShowWinbackPrompt(context: Context): Boolean {
            val config = ApplicationConfiguration.getAppConfig(context).fireFlyConfig
            return config.winbackPromptsEnabled &&
                    when (SubscriptionManager.getSubscriptionStatus()) {
                        SubscriptionStatus.IN_GRACE_PERIOD,
                        SubscriptionStatus.CANCELLED -> true
                        SubscriptionStatus.EXPIRED -> !SubscriptionManager.hasAccess(context)
                        SubscriptionStatus.ON_HOLD -> config.winbackOnHoldPromptEnabled
                        else -> false
                    }
        }

        @JvmStatic
        fun isVoluntaryCancelWinbackState(context: Context): Boolean {
            return ApplicationConfiguration.getAppConfig(context).fireFlyConfig.winbackPromptsEnabled &&
                    (SubscriptionManager.getSubscriptionStatus() == SubscriptionStatus.EXPIRED && !SubscriptionManager.hasAccess(
                        context
                    ))
        }

        @JvmStatic
        fun winbackAdjustedEntryPoint(context: Context, entryPoint: String): String {
            return if (isVoluntaryCancelWinbackState(context)) {
                "winback"
            } else {
                entryPoint
            }
        }

        @JvmStatic
        fun getWinbackViewModel(context: Context): ViewModel? {
            // If the module is absent, config is null and every builder below falls back entirely
            // to string resources. A value under this key that is not an AtomsModule makes the
            // cast throw.
            val config =
                (AtomsConfiguration.getAtomsConfig(context)["winback-modal"] as AtomsModule?)?.expressions
            // Statuses other than these four return null, so callers must handle a missing model.
            return when (SubscriptionManager.getSubscriptionStatus()) {
                SubscriptionStatus.IN_GRACE_PERIOD -> getGracePeriodViewModel(context, config)
                SubscriptionStatus.CANCELLED -> getCanceledViewModel(context, config)
                SubscriptionStatus.EXPIRED -> getExpiredViewModel(context, config)
                SubscriptionStatus.ON_HOLD -> getOnHoldViewModel(context, config)
                else -> null
            }
        }

        @JvmStatic
        fun launchSubscriptionFix(activity: Activity, newSubscription: Boolean) {
            if (newSubscription) {
                ActivitySubscriptionSelection.showPreview(activity, null, false, "winback")
            } else {
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/account/subscriptions")
                    )
                )
            }
        }

        @JvmStatic
        fun getExpiredViewModel(context: Context, expressions: Map<String, AtomsExpression>?): ViewModel {
            val expression = expressions?.get("expired")
            val heading = expression?.header
                ?: context.getString(R.string.winback_cancelation_expired_header)
            val body = expression?.body
                ?: context.getString(R.string.winback_cancelation_expired_body)
            val positive = expression?.positiveButton
                ?: context.getString(R.string.winback_cancelation_expired_positive_button_text)
            val negative = expression?.negativeButton
                ?: context.getString(R.string.winback_cancelation_expired_negative_button_text)


            // Passes two trailing flags, false and true. The canceled builder passes one flag,
            // true, and the grace and on-hold builders pass none, so they use ViewModel's
            // defaults.
            return ViewModel(
                heading,
                body,
                positive,
                negative,
                "winback",
                "module_updatepayment",
                "module_dismiss",
                false,
                true
            )
        }

        @JvmStatic
        fun getCanceledViewModel(context: Context, expressions: Map<String, AtomsExpression>?): ViewModel {
            // The key is spelled "canceled", which differs from the enum name CANCELLED.
            val expression = expressions?.get("canceled")
            val heading =
                expression?.header ?: context.getString(R.string.winback_canceled_header)
            val body = expression?.body ?: context.getString(R.string.winback_canceled_body)
            val positive = expression?.positiveButton
                ?: context.getString(R.string.winback_cancel_positive_button_text)
            val negative = expression?.negativeButton
                ?: context.getString(R.string.winback_cancel_negative_button_text)
            return ViewModel(
                heading,
                body,
                positive,
                negative,
                "winback",
                "module_updatepayment",
                "module_dismiss",
                true
            )
        }

        @JvmStatic
        fun getGracePeriodViewModel(
            context: Context,
            expressions: Map<String, AtomsExpression>?
        ): ViewModel {
            val expression = expressions?.get("grace")
            val heading = expression?.header
                ?: context.getString(R.string.winback_grace_period_header)
            val body = expression?.body ?: context.getString(R.string.winback_grace_period_body)
            val positive = expression?.positiveButton
                ?: context.getString(R.string.winback_positive_button_text)
            val negative = expression?.negativeButton
                ?: context.getString(R.string.winback_negative_button_text)
            return ViewModel(
                heading,
                body,
                positive,
                negative,
                "winback",
                "module_updatepayment",
                "module_dismiss"
            )
        }

        @JvmStatic
        fun getOnHoldViewModel(context: Context, expressions: Map<String, AtomsExpression>?): ViewModel {
            val expression = expressions?.get("hold")
            // The on-hold model reuses the winback_expired_* header and body resources. The
            // expired model uses the separate winback_cancelation_expired_* set.
            val heading =
                expression?.header ?: context.getString(R.string.winback_expired_header)
            val body = expression?.body ?: context.getString(R.string.winback_expired_body)
            val positive = expression?.positiveButton
                ?: context.getString(R.string.winback_positive_button_text)
            val negative = expression?.negativeButton
                ?: context.getString(R.string.winback_negative_button_text)
            return ViewModel(
                heading,
                body,
                positive,
                negative,
                "winback",
                "module_updatepayment",
                "module_dismiss"
            )
        }

        /**
         * These values equal the expression keys the builders look up, but the builders use string
         * literals rather than these constants, so changing a constant does not change any lookup.
         */
        const val HOLD: String = "hold"
        const val GRACE: String = "grace"
        const val EXPIRED: String = "expired"
        const val CANCELED: String = "canceled"
    }
}
