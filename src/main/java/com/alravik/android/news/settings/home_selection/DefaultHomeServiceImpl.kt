/*
 * Keeps a process-wide copy of the configured home options and navigation module names, and
 * answers lookups about which home screen is in effect. Call initialize before anything else.
 * Until it runs, both lists are empty, so every lookup gives "home" or null and
 * isDefaultHomeOptionsAvailable returns false. getCurrentDefaultHome checks a stored selection,
 * and the display-name lookup builds on it.
 */
package com.alravik.android.news.settings.home_selection

import com.alravik.android.configuration.impl.DefaultHomeOption
import com.alravik.android.configuration.impl.DefaultHomeOptionRecommend

object DefaultHomeServiceImpl : DefaultHomeService {

    /**
     * Both lists are replaced as a whole by initialize, never changed in place.
     */
    private var optionDefaults : List<DefaultHomeOption> = listOf()
    private var navModuleNames : List<String> = listOf()

    fun initialize(optionDefaults : List<DefaultHomeOption>, navModuleNames: List<String>) {
        this.optionDefaults = optionDefaults
        this.navModuleNames = navModuleNames
    }

    /**
     * A name must be a configured option and also either a nav module or a non-nav option. For
     * example, with options [home, foryou] and nav modules [home], "foryou" is kept only if
     * nonNavModuleOptions contains it.
     */
    override fun getCurrentDefaultHome(selected: String): String {
        val defaultHome = optionDefaults.firstOrNull { it.name == selected }
        // Falls back to "home" when the selection is unknown or no longer reachable
        return when {
            defaultHome == null -> "home"
            (navModuleNames.firstOrNull { it == selected } != null) ||
            (DefaultHomeService.nonNavModuleOptions.contains(selected)) -> {
                selected
            }
            else -> "home"
        }
    }

    override fun isDefaultHomeOptionsAvailable(): Boolean {
        return optionDefaults.isNotEmpty()
    }

    override fun getCurrentDefaultHomeDisplayName(selected: String): String {
        val value = getCurrentDefaultHome(selected)
        // If the resolved name has no matching option, even "home", the literal "home" is returned
        // instead of a display name.
        return optionDefaults.firstOrNull { it.name == value }?.displayName ?: "home"
    }

    override fun getRecommendOption() : DefaultHomeOptionRecommend? {
        return getForYouHomeSelectionOption()?.recommend
    }

    override fun forYouPromptCadence(): Int {
        // Gives 0 when there is no for-you option or it has no recommend block.
        return getForYouHomeSelectionOption()?.recommend?.cadence ?: 0
    }

    override fun getForYouHomeSelectionOption(): DefaultHomeOption? {
        return optionDefaults.firstOrNull { it.name == "foryou" }
    }

    override fun getHomeOption(optionName: String): DefaultHomeOption? {
        return optionDefaults.firstOrNull { it.name == optionName }
    }
}
