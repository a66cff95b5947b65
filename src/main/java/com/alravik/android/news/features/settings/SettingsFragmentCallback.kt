/*
 * Lets SettingsView hand two of its row taps to whatever hosts it.
 */
package com.alravik.android.news.features.settings

/**
 * What settings asks of the screen that shows it.
 */
interface SettingsFragmentCallback {
    fun crosswordsSettingClicked()

    fun loadDebugBreakingNews()
}
