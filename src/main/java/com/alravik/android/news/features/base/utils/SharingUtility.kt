/*
 * Builds a share chooser for a story and logs a share action before building it.
 */
package com.alravik.android.news.features.base.utils

import android.content.Context
import android.content.Intent
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.features.base.ActivityShare
import com.alravik.android.news.features.base.analytics.AnalyticsUtility

/**
 * Builds the intents that share a story with other apps.
 */
object SharingUtility {
    /** A chooser sharing the story's headline and link, reported as shared from [shareFrom]. */
    @JvmStatic
    fun createShareContentIntent(context: Context?, content: Content, shareFrom: ActivityShare.ShareFrom): Intent {
        // The action is "share|" plus the lowercased enum name; a value named FRONT would report
        // "share|front".
        AnalyticsUtility.trackAction("share|" + shareFrom.name.lowercase(), context)
        // The text is the headline and the url on separate lines, with any null part skipped.
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, content.headline)
            .putExtra(Intent.EXTRA_TEXT, listOfNotNull(content.headline, content.url).joinToString("\n"))
        // A null title leaves the chooser's default title.
        return Intent.createChooser(send, null)
    }
}
