/*
 * Clears the cached configuration feeds after an update. A fixed list of file names is walked, and
 * each file is removed from the app's files directory. Any file that cannot be removed is logged
 * and otherwise ignored.
 */
package com.alravik.android.news.features.base.utils

import android.content.Context
import android.util.Log

import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.news.features.configuration.ApplicationConfiguration

import java.io.File

/**
 * One-time work after the app was updated.
 */
object AppUpdater {

    /**
     * Deletes the config feeds the previous version downloaded, so this version starts from its
     * own bundled copies until fresh ones arrive.
     */
    @JvmStatic
    fun doAppUpdateConfigTasks(context: Context, appConfig: ApplicationConfiguration) {
        // The first two names come from their owning classes, so they follow whatever file those
        // classes write. In java.io.File, a child name that starts with a slash still resolves
        // inside filesDir.
        val cachedFeeds = listOf(
            ApplicationConfiguration.getFileName(context),
            NewsContent.navConfigFileName,
            "/local_properties_config.js",
            "/atoms_config.js",
            "/targeting_config.js"
        )
        for (name in cachedFeeds) {
            val file = File(context.filesDir, name)
            // A missing file is skipped silently, and a failed delete only logs, so the loop
            // always reaches every name.
            if (file.exists() && !file.delete()) {
                Log.d("AppUpdater", "Failed to delete $name after update")
            }
        }
    }
}
