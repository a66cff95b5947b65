/*
 * Maps the layout name from a front's configuration to the layout type of its first story.
 */
package com.alravik.android.news.features.base.front

/**
 * How a front lays out its first story, as its feed's "layout" names it.
 */
class FrontLayout {

    enum class FrontLayoutType(val remoteConfigName: String) {
        DEFAULT("default"),
        TALL_HERO("tall-hero");

        /**
         * The lookup ignores case, so "Tall-Hero" gives TALL_HERO; a null or unknown name falls
         * back to DEFAULT.
         */
        companion object {
            /** The layout a one-column front takes for [name]; DEFAULT for an unknown one. */
            @JvmStatic
            fun getByNameInRemoteConfigForOneColumn(name: String?): FrontLayoutType =
                entries.firstOrNull { it.remoteConfigName.equals(name, ignoreCase = true) } ?: DEFAULT
        }
    }
}
