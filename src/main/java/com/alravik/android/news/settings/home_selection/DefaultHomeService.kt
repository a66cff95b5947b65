/*
 * Contract for reading the configured home options against the reader's stored choice, as ids and
 * as display names, with single options looked up by name; nonNavModuleOptions marks the choices
 * no navigation module stands for.
 */
package com.alravik.android.news.settings.home_selection

import com.alravik.android.configuration.impl.DefaultHomeOption
import com.alravik.android.configuration.impl.DefaultHomeOptionRecommend

/**
 * Which screen the app opens on: the reader's choice among the configured home options.
 */
interface DefaultHomeService {
    fun getCurrentDefaultHome(selected: String): String

    fun isDefaultHomeOptionsAvailable(): Boolean

    fun getCurrentDefaultHomeDisplayName(selected: String): String

    fun getRecommendOption(): DefaultHomeOptionRecommend?

    fun forYouPromptCadence(): Int

    fun getForYouHomeSelectionOption(): DefaultHomeOption?

    fun getHomeOption(optionName: String): DefaultHomeOption?

    companion object {
        /** Home options that are screens of their own rather than modules of the navigation. */
        val nonNavModuleOptions = listOf("foryou", "e-edition")
    }
}
