package com.alravik.android.news.utils

import com.alravik.android.news.features.base.utils.AlertsHelper

/**
 * Feature-support tags say what this device and reader can do, such as "AR" or ad-free
 * purchase; they are kept with the app's push tags.
 */
private val supportedFeatures = LinkedHashSet<String>()

fun addFeatureSupport(feature: String) {
    synchronized(supportedFeatures) { supportedFeatures.add(feature) }
    AlertsHelper.addUniqueTag(feature)
}

fun removeFeatureSupport(feature: String) {
    synchronized(supportedFeatures) { supportedFeatures.remove(feature) }
    AlertsHelper.removeUniqueTag(feature)
}

/** Whether this device and reader have every feature of [requirements]; none needed (null) is supported. */
fun supports(requirements: List<String>?): Boolean =
    synchronized(supportedFeatures) { supportedFeatures.containsAll(requirements.orEmpty()) }
/** Whether this device and reader can do all of [requirements] (null: nothing is required). */
fun supports(requirements: List<String>?): Boolean = requirements.orEmpty().all { AlertsHelper.hasUniqueTag(it) }
