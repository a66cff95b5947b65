package com.alravik.android.news.features.settings.test_options

import com.alravik.android.content.nav.entities.NavModule

// Selects the name of navModule as the chosen option
internal class SelectModuleOption (private val onOptionSelected: (String) -> Unit,private val navModule: NavModule) : () -> Unit {
    /**
     * Reports this row's module name so the whole row acts as the selection target.
     */
    override fun invoke() {
        onOptionSelected(navModule.name)
    }
}
