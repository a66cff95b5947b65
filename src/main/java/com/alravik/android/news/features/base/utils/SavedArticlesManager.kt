/*
 * Each function sends one fixed "saved|…" action name to AnalyticsUtility. A null context is
 * passed through as it is.
 */
package com.alravik.android.news.features.base.utils

import android.content.Context
import com.alravik.android.news.features.base.analytics.AnalyticsUtility

/**
 * Reports what the reader does with saved articles.
 */
object SavedArticlesManager {
    @JvmStatic
    fun trackActionSaved(context: Context?) = AnalyticsUtility.trackAction("saved|save", context)

    @JvmStatic
    fun trackActionUnsaved(context: Context?) = AnalyticsUtility.trackAction("saved|unsave", context)

    @JvmStatic
    fun trackActionArticleOpened(context: Context?) = AnalyticsUtility.trackAction("saved|open", context)
}
