/*
 * Reads one analytics entry from its map. An absent key leaves type empty and value null. A value
 * that isn't a string makes the whole entry invalid, through TransformUtil.
 */
package com.alravik.android.news.features.base.targeting.module_components

import com.alravik.android.news.features.base.targeting.TransformUtil

/**
 * An analytics value a targeted module reports, on its "view" or "tap".
 */
class AnalyticsImpl {
    var type = ""
    var value: String? = null

    fun transform(input: Map<String, Any?>): AnalyticsImpl {
        TransformUtil.transform({
            it["type"]?.let { v -> type = v as String }
            it["value"]?.let { v -> value = v as String }
        }, input, this::class.java.simpleName)
        return this
    }
}
