/*
 * Decides whether the current market passes an include or exclude list. transform fills the list
 * and the mode from a parsed map, and include then checks market against them.
 */
package com.alravik.android.news.features.base.targeting.module_components

import com.alravik.android.configuration.targeted_config.Audience
import com.alravik.android.news.features.base.targeting.TransformUtil

class MarketImpl : Audience.Segments.Market {

    var list : List<String> = mutableListOf()
    /**
     * Any value other than "include" or "exclude" makes include throw.
     */
    var type = "include"  // include, exclude
    var market = "springfield_mo"

    /**
     * With list ["a","b"] and market "c", "include" gives false and "exclude" gives true. An empty
     * list gives true in both modes.
     */
    override fun include() : Boolean {
        when (type) {
            "include" -> {
                if (list.isNotEmpty() && !list.contains(market)) {
                    return false
                }
            }
            "exclude" -> {
                if (list.contains(market)) {
                    return false
                }
            }
            else -> throw IllegalStateException("wrong type:[ $type ]")
        }

        return true
    }

    override fun transform(input: Map<String, Any?>) : Audience.Segments.Market {
        TransformUtil.transform({
            it["list"]?.let { value -> list = value as List<String> }

            // The raw "list" value is passed again together with the current list, and the result
            // replaces list. This runs even when the key is absent.
            list = emptyJsonArray(it["list"], list as MutableList<String>)

            it["type"]?.let { value -> type = value as String }
        }, input, this::class.java.simpleName)
        return this
    }
}
