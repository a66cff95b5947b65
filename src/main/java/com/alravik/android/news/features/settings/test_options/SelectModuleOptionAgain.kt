package com.alravik.android.news.features.settings.test_options

import com.alravik.android.content.nav.entities.NavModule

// Selects the name of navModule as the chosen option
internal class SelectModuleOptionAgain(private val onOptionSelected: (String) -> Unit,private val navModule: NavModule) : () -> Unit {
    /**
     * Same action as the row, so tapping the radio button itself selects it too.
     */
    override fun invoke() {
        onOptionSelected(navModule.name)
    }
}
