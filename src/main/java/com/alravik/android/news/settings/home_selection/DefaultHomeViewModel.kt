/*
 * Builds and changes the list behind the default-home settings screen. When created, it reads the
 * saved selection and resets it to "home" if it is no longer valid. It then makes a flat list: one
 * info item, a heading each time the category label changes, and the reachable options, each
 * marked with whether it is the default. toggle saves a new choice and updates the flags in place,
 * and adjustSelectionList can remove the for-you option. The adapter reads selectionItems
 * directly.
 */
package com.alravik.android.news.settings.home_selection

import androidx.lifecycle.ViewModel
import com.alravik.android.configuration.IApplicationConfiguration
import com.alravik.android.configuration.impl.DefaultHomeOption
import com.alravik.android.content.IAnalyticsService
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.news.settings.home_selection.DefaultHomeViewModel.SelectionItem.HeadingItem
import com.alravik.android.news.settings.home_selection.DefaultHomeViewModel.SelectionItem.InfoItem
import com.alravik.android.news.settings.home_selection.DefaultHomeViewModel.SelectionItem.OptionItem

class DefaultHomeViewModel(
    val analytics: IAnalyticsService,
    private val configs: IApplicationConfiguration,
    private val repo: IPreferencesRepository,
    private val navModuleNames: List<String>
) : ViewModel() {

    sealed class SelectionItem(val type: Int) {
        companion object {
            const val OptionItemType = 1
            const val HeadingItemType = 2
            const val InfoItemType = 3
        }

        data class OptionItem(val optionDefault: DefaultHomeOption, var isDefault: Boolean) : SelectionItem(OptionItemType)
        data class HeadingItem(val label: String) : SelectionItem(HeadingItemType)
        object InfoItem : SelectionItem(InfoItemType)

    }

    /**
     * Built at construction, so creating the view model can already write the preference.
     */
    var selectionItems: List<SelectionItem> = assembleSelectionItems()
        private set

    fun assembleSelectionItems(): List<SelectionItem> {
        val selectionItems = mutableListOf<SelectionItem>()
        var selected = repo.getDefaultHomeSelection()
        selectionItems.add(InfoItem)

        // Four cases reset the choice: it is missing, not configured, for-you while that is
        // disabled, or neither a nav module nor a non-nav option. The reset is saved so the stored
        // value matches the screen.
        if (selected.isNullOrEmpty() ||
            configs.homeScreenOptions.none { it.name == selected } ||
            (selected == "foryou" && !configs.isForYouFrontEnabled) ||
            (navModuleNames.none { it == selected } && !DefaultHomeService.nonNavModuleOptions.contains(selected))) {
            repo.setDefaultHomeSelection("home")
            selected = "home"
        }

        // A heading is added when the label differs from the previous option's, so a category's
        // options must sit next to each other. For example, labels A, B, A give three headings. A
        // heading is added even if none of its options pass the filter below.
        var category: String? = null
        configs.homeScreenOptions.forEach { defaultHomeOptionDefault ->
            if (category != defaultHomeOptionDefault.category.label) {
                category = defaultHomeOptionDefault.category.label
                selectionItems.add(HeadingItem(defaultHomeOptionDefault.category.label))
            }

            when {
                // For-you is checked first, so it shows only when enabled, even if its name also
                // matches a later branch.
                defaultHomeOptionDefault.name == "foryou" -> {
                    if (configs.isForYouFrontEnabled) {
                        selectionItems.add(OptionItem(defaultHomeOptionDefault, selected == defaultHomeOptionDefault.name))
                    }
                }
                DefaultHomeService.nonNavModuleOptions.contains(defaultHomeOptionDefault.name) -> {
                    selectionItems.add(OptionItem(defaultHomeOptionDefault, selected == defaultHomeOptionDefault.name))
                }
                // Options matching no branch are left out of the list.
                navModuleNames.any { it == defaultHomeOptionDefault.name } -> {
                    selectionItems.add(OptionItem(defaultHomeOptionDefault, selected == defaultHomeOptionDefault.name))
                }
            }
        }

        return selectionItems
    }

    /**
     * Returns true only when the default actually changed. The flags change on the existing
     * objects and the list is not replaced, so the adapter sees them after a redraw.
     */
    fun toggle(optionItem: OptionItem): Boolean {
        if (!optionItem.isDefault) {
            repo.setDefaultHomeSelection(optionItem.optionDefault.name)
            selectionItems.filterIsInstance<OptionItem>().forEach {
                it.isDefault = it.optionDefault.name == optionItem.optionDefault.name
            }
            return true
        }
        return false
    }

    /**
     * For-you is removed only when isTablet is true. When it is absent or the device is not a
     * tablet, the list stays as is. Removal assigns a new list, which changes the adapter's row
     * count.
     */
    fun adjustSelectionList(isTablet: Boolean) {
        val foryou = selectionItems.filterIsInstance<OptionItem>().firstOrNull {
            it.optionDefault.name == "foryou"
        }

        if (foryou != null) {
            if (!isTablet) {
                return
            }

            selectionItems = selectionItems.toMutableList().apply { remove(foryou) }
        }
    }
}
