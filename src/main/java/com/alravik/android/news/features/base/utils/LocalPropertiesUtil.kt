/*
 * Sends the reader to another publication's app: it launches the app if installed, and otherwise
 * opens its store listing.
 */
package com.alravik.android.news.features.base.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alravik.android.configuration.entities.LocalProperty

/**
 * The apps of the local publications.
 */
object LocalPropertiesUtil {

    /** Opens the app of [localProperty], or its store page when it is not installed. */
    @JvmStatic
    fun downloadApp(localProperty: LocalProperty?, context: Context) {
        // Nothing happens when the property or its appId is null.
        val appId = localProperty?.appId ?: return
        val intent = context.packageManager.getLaunchIntentForPackage(appId)
            ?: Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appId"))
        try {
            // NEW_TASK lets this start from a non-activity context.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            // Reached when nothing handles the first intent. The web store page is tried next, and
            // a failure here propagates to the caller.
            context.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$appId")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
