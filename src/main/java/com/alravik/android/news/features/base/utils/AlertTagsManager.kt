/*
 * Looks up alert tags in the current app configuration. Every call reads getAppConfig again. The
 * lookup by pref key scans all the tags and returns the first match, or null.
 */
package com.alravik.android.news.features.base.utils

import android.content.Context
import com.alravik.android.configuration.entities.AlertTag
import com.alravik.android.news.features.configuration.ApplicationConfiguration

/**
 * The alert tags of the app configuration, by name.
 */
object AlertTagsManager {

    @JvmStatic
    fun getAllAlertTags(context: Context): Map<String, AlertTag> =
        ApplicationConfiguration.getAppConfig(context).alertTags

    @JvmStatic
    fun getAlertTagByPrefKey(prefKey: String, context: Context): AlertTag? =
        getAllAlertTags(context).values.firstOrNull { it.prefKey == prefKey }
}
