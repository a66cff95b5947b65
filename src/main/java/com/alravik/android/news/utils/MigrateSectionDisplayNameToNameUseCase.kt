/*
 * Computes which stored section selections to rename from display names to module names without
 * changing anything itself; the caller applies the Migration.
 */
package com.alravik.android.news.utils

import com.alravik.android.content.nav.entities.NavModule

/**
 * Moves the reader's selected sections from display names, which older versions stored, to
 * section names. A selection that is a module's display name (and not already a module's name)
 * is replaced by that module's name; the same goes for the selected "your section".
 */
class MigrateSectionDisplayNameToNameUseCase(
    private val selectedSections: Collection<String>,
    private val navModules: List<NavModule>,
    private val selectedYourSection: String?
) {

    /** What to change in the stored selection. */
    data class Migration(
        val selectedSectionNamesToRemove: List<String>,
        val selectedSectionsNamesToAdd: List<String>,
        val currentSelectedSectionToReplace: String?
    )

    /** The changes to make, or null when the stored selection already uses section names. */
    operator fun invoke(): Migration? {
        val toRemove = ArrayList<String>()
        val toAdd = ArrayList<String>()
        for (selected in selectedSections) {
            // Only selections that map to a name change. With a module of name "sports" and
            // display "Sports", ["Sports", "local"] gives remove ["Sports"] and add ["sports"],
            // and "local" stays.
            val name = nameForDisplayName(selected) ?: continue
            toRemove.add(selected)
            toAdd.add(name)
        }
        val yourSection = selectedYourSection?.let { nameForDisplayName(it) }
        if (toRemove.isEmpty() && yourSection == null) {
            return null
        }
        /**
         * The your-section value is always filled in: the migrated name, or the stored one
         * unchanged when only the sections moved.
         */
        return Migration(toRemove, toAdd, yourSection ?: selectedYourSection)
    }

    private fun nameForDisplayName(value: String): String? {
        // A value that is already some module's name is left alone, even if another module uses it
        // as a display name.
        if (navModules.any { it.name == value }) {
            return null
        }
        return navModules.firstOrNull { it.displayName == value }?.name
    }
}
