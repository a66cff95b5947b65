/*
 * Keeps a reader's per-section read counts and a set of suggested sections, both stored in
 * preferences as JSON strings. updateSectionsProfile adds one to the count for an article's
 * section. getReaderProfile bundles the decoded counts with the suggested set, and
 * getRecommendedYourSectionsModuleSection picks the most-read section once enough reads have built
 * up. Counts are read through PreferencesManager with a Context but written through the injected
 * preferences repository.
 */
package com.alravik.android.euclid_repository

import android.content.Context
import com.fasterxml.jackson.core.type.TypeReference
import com.alravik.android.content.Parser
import com.alravik.android.content.nav.entities.Navigation
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.utils.prefs.PreferencesManager
import java.util.Locale

class ReaderProfileRepository(
    val preferences: IPreferencesRepository
) : IReaderProfileRepository {

    /**
     * Holds the lowercased section of the most recent article passed to updateSectionsProfile; it
     * lives only in memory and starts empty.
     */
    override var lastSectionRead: String = ""

    override fun updateSectionsProfile(content: Content, context: Context) {
        // Sections are lowercased with Locale.US, so "News" and "news" share one counter on any
        // device locale; a null classification or section skips the whole update.
        content.classification?.section?.lowercase(Locale.US)?.let { section ->
            if (section.isNotEmpty()) {
                lastSectionRead = section

                //Updating Section engagement Profile
                val objectMapper = Parser.getObjectMapper()
                // Copies the stored map into a mutable one, then raises this section's count: an
                // absent section becomes 1, and a count of 2 becomes 3.
                val sectionEngagement = getSectionsProfile(context).toMutableMap()

                if (sectionEngagement.isEmpty()) {
                    sectionEngagement[section] = 1
                } else {
                    sectionEngagement[section] = (sectionEngagement[section] ?: 0) + 1
                }

                // The whole map is serialized again and stored, replacing the previous JSON.
                objectMapper.writeValueAsString(sectionEngagement).also {
                    preferences.setSectionEngagementProfile(it)
                }
            }
        }
    }

    override fun updateSuggestedSections(section: String) {
        val suggestedSections = getSuggestedSections().toMutableSet()
        // add returns false for a section already in the set, so nothing is written in that case.
        if (suggestedSections.add(section)) {
            preferences.suggestedSectionChannels = Parser.getObjectMapper().writeValueAsString(suggestedSections)
        }
    }

    override fun getReaderProfile(context: Context): ReaderProfile {
        val sectionsProfile = getSectionsProfile(context)
        val suggestedSections = getSuggestedSections()

        return ReaderProfile(sectionsProfile, suggestedSections)
    }

    override fun getRecommendedYourSectionsModuleSection(context: Context, navConfig: Navigation): String? {
        val readerProfile = getReaderProfile(context)
        var section: String? = null

        // Only recommend once more articles were read than there are modules with children
        if (readerProfile.sectionConsumeCount.values
                .sum() > navConfig.allModules.filter { it.children?.isNotEmpty() == true }.size) {

            // Example: counts {news=3, sport=1} sum to 4; with three modules that have children, 4
            // > 3 and "news" is returned. With fewer reads, or no counts at all, the result stays
            // null. On a tie, the first maximal entry in the map's iteration order wins.
            section = readerProfile.sectionConsumeCount.maxByOrNull { it.value }?.key
        }

        return section
    }

    private fun getSectionsProfile(context: Context): Map<String, Int> {
        var sectionsEngagement: Map<String, Int>

        PreferencesManager.getSectionEngagementProfile(context).also {
            sectionsEngagement = if (it.isNotEmpty()) {
                val objectMapper = Parser.getObjectMapper()
                // The stored value is a JSON object from section to count; an empty string gives
                // an empty map.
                objectMapper.readValue(it, object : TypeReference<Map<String, Int>>() {})
            } else {
                mapOf()
            }
        }

        return sectionsEngagement
    }

    private fun getSuggestedSections(): Set<String> {
        var suggestedSections: Set<String>

        // Stored as a JSON array; null and empty strings both give an empty set, and duplicates
        // collapse in toSet.
        preferences.suggestedSectionChannels?.also {
            suggestedSections = if (it.isNotEmpty()) {
                Parser.getObjectMapper().readValue(it, object : TypeReference<List<String>>() {}).toSet()
            } else {
                setOf()
            }
        } ?: run {
            suggestedSections = setOf()
        }

        return suggestedSections
    }

}
