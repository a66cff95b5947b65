/*
 * Small parts of an audience's segments: a helper for arrays the configuration empties, a check
 * for a device feature, and the platform flag. Each turns a raw configuration value into a part
 * that Audience.Segments can ask.
 */
package com.alravik.android.news.features.base.targeting.module_components

import android.content.Context
import com.alravik.android.configuration.targeted_config.Audience

/**
 * [list] as read, unless the configuration gave an empty array, which clears it.
 */
internal fun emptyJsonArray(value: Any?, list: MutableList<String>): MutableList<String> =
    if (value is List<*> && value.isEmpty()) mutableListOf() else list

/**
 * A system feature the device must have, by its Android name (such as "android.hardware.camera.ar").
 */
class CapabilityImpl(val feature: String) : Audience.Segments.Capability {
    /**
     * The check fails when there is no context, and also when the package manager doesn't report
     * the feature.
     */
    override fun canPerform(context: Context?): Boolean =
        context?.packageManager?.hasSystemFeature(feature) ?: false

    companion object {
        /**
         * Entries that aren't strings are dropped without an error, instead of failing the whole
         * list.
         */
        @JvmStatic
        fun transformList(input: MutableList<Any?>): List<Audience.Segments.Capability> =
            input.filterIsInstance<String>().map { CapabilityImpl(it) }
    }
}

/**
 * Whether a module is shown on Android: unless the configuration says "android": false.
 */
class PlatformsImpl : Audience.Segments.Platform {
    var android = true

    override fun included(): Boolean = android

    fun transform(input: Map<String, Any?>): PlatformsImpl {
        input["android"]?.let { android = it as Boolean }
        return this
    }
}
