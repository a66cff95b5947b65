/*
 * configure finds the link in an ad row, shows or hides it, and gives it a click that logs the tap
 * and opens the dialog. The dialog's positive button starts ActivitySubscriptionSelection, and
 * cancel just closes it.
 */
package com.alravik.android.news.features.base.view

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.subscription_selection.ActivitySubscriptionSelection

/**
 * The "hide ad" link of an ad row: it offers the reader the ad-free subscription in a dialog.
 */
object HideAdDialogView {

    /**
     * Shows the link of the ad row [view] on [pageName] when [showHideAd] holds and the ad is
     * not a branded spike, whose sponsor can't be hidden.
     */
    @JvmStatic
    @JvmOverloads
    fun configure(view: View, pageName: String, showHideAd: Boolean, isBrandedSpike: Boolean = false) {
        // A row without the link is left untouched.
        val link = view.findViewById<View>(R.id.hide_ad_button) ?: return
        link.visibility = if (showHideAd && !isBrandedSpike) View.VISIBLE else View.GONE
        // The click is set whether or not the link shows.
        link.setOnClickListener { showDialog(it, pageName) }
    }

    /** The link of a paramount ad row, which always offers it. */
    @JvmStatic
    fun configureParamount(view: View, pageName: String) {
        // isBrandedSpike takes its default, false, so the link shows.
        configure(view, pageName, true)
    }

    private fun showDialog(link: View, pageName: String) {
        val context = link.context
        // A tap on page "home" reports "hidead|home".
        AnalyticsUtility.trackGenericEvent("hidead|$pageName", context)
        AlertDialog.Builder(context)
            .setMessage(R.string.hide_ad_message)
            .setPositiveButton(R.string.hide_ad_go_ad_free) { _, _ ->
                context.startActivity(Intent(context, ActivitySubscriptionSelection::class.java))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
