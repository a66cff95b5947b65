/*
 * Reads the Taboola fronts settings from a parsed map into this mutable object, building one item
 * per groupings entry. Absent or null keys keep the defaults, and a wrongly typed value stops
 * reading without any error being reported.
 */
package com.alravik.android.configuration.impl

import com.alravik.android.configuration.entities.TaboolaFrontsConfig
import com.alravik.android.configuration.entities.TaboolaItemConfig
import com.alravik.android.content.Transformer

class TaboolaFrontsConfigImpl: TaboolaFrontsConfig, Transformer<Map<String, Any?>, TaboolaFrontsConfig> {
    override var enabled: Boolean = false
    override var groupings: List<TaboolaItemConfig> = emptyList()

    /**
     * Inside the apply block below, bare names such as enabled refer to the item and not to the
     * outer config.
     */
    inner class TaboolaItemConfigImpl: TaboolaItemConfig {
        override var enabled: Boolean = false
        override var id: String = ""
        override var positions: List<Int> = emptyList()
        override var fronts: List<String> = emptyList()
        override var type: String = "include"
        override var positioning: String = ""
        override var adCount: Int = 4
        override var pages: List<String> = emptyList()
    }

    override fun transform(input: Map<String, Any?>): TaboolaFrontsConfig {
        try {
            input["enabled"]?.let {
                enabled = it as Boolean
            }

            // groupings is assigned only after every entry has mapped. If one entry is not a map,
            // the failure is swallowed and the previous list stays, while enabled has already
            // changed.
            input["groupings"]?.run {
                groupings = (this as List<Map<String, Any>>).map {
                    TaboolaItemConfigImpl().apply {
                            it["id"]?.let { id = it as String }
                            it["type"]?.let { type = it as String }
                            it["enabled"]?.let { enabled = it as Boolean }
                            (it["fronts"] as? List<*>)?.let { fronts = it.filterIsInstance<String>() }
                            (it["pages"] as? List<*>)?.let { pages = it.filterIsInstance<String>() }
                            (it["positions"] as? List<*>)?.let { positions = it.filterIsInstance<Int>() }
                            // This key is snake_case, unlike the others.
                            it["ad_count"]?.let { adCount = it as Int }
                            it["positioning"]?.let { positioning = it as String }
                    }
                }
            }

        } catch (_: ClassCastException) {

        } catch (t: Throwable) {
            throw t
        }
        return this
    }
}
