/*
 * Maps navigation folder names to sections, each with an analytics name and a colour resource used
 * for navigation highlights.
 */
package com.alravik.android.news.features.base

import android.content.Context
import androidx.annotation.ColorRes
import com.alravik.android.news.R
import java.util.Locale

/**
 * The app's sections, as the top folders of the navigation name them, with the name analytics
 * tracks them by and the colour that highlights them in the navigation.
 */
enum class SectionEnum(val analyticsTrackingName: String, @param:ColorRes val navHighlightColor: Int) {
    /**
     * navHighlightColor holds a resource id, which must be resolved to a colour through a Context.
     */
    NEWS("news", R.color.navigation_news_color),
    SPORTS("sports", R.color.navigation_sports_color),
    OPINION("opinion", R.color.navigation_opinion_color),
    PHOTOS("photos", R.color.navigation_photos_color);

    /**
     * Names are uppercased with Locale.US, so matching does not depend on the device language:
     * "opinion" gives OPINION, and null gives NEWS.
     */
    companion object {
        /**
         * The section named [name] in any case; names that are no section (a front of its own,
         * such as the home front) fall in the news section.
         */
        @JvmStatic
        fun toUpperCaseValueOf(name: String?, @Suppress("UNUSED_PARAMETER") context: Context?): SectionEnum =
            entries.firstOrNull { it.name == name?.uppercase(Locale.US) } ?: NEWS
    }
}
