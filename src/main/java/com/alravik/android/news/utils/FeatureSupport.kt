/*
 * Thin wrappers that keep feature-support tags among AlertsHelper's unique tags; an empty or null
 * requirement list is always supported.
 */
package com.alravik.android.news.utils

import com.alravik.android.news.features.base.utils.AlertsHelper

/**
 * Feature-support tags say what this device and reader can do, such as "AR" or ad-free
 * purchase; they are kept with the app's push tags.
 */
fun addFeatureSupport(feature: String) {
    // Adding an existing tag is left to AlertsHelper.addUniqueTag.
    AlertsHelper.addUniqueTag(feature)
}

fun removeFeatureSupport(feature: String) {
    AlertsHelper.removeUniqueTag(feature)
}

/** Whether this device and reader can do all of [requirements] (null: nothing is required). */
fun supports(requirements: List<String>?): Boolean = requirements.orEmpty().all { AlertsHelper.hasUniqueTag(it) }
