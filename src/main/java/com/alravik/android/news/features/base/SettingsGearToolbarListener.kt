/*
 * Lets settings code ask its host screen to hide the toolbar gear.
 */
package com.alravik.android.news.features.base

/**
 * A screen with a settings gear in its toolbar, which it hides while settings shows.
 */
interface SettingsGearToolbarListener {
    fun hideSettingsGear()
}
