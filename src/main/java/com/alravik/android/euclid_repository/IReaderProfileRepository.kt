/*
 * Declares how reads are counted per section, how a section is chosen for suggestion, and how both
 * come back together as a ReaderProfile.
 */
package com.alravik.android.euclid_repository

import android.content.Context
import com.alravik.android.content.nav.entities.Navigation
import com.alravik.android.content.news.articles.entities.Content

/**
 * What the reader reads, by section, and the sections suggested to them.
 */
interface IReaderProfileRepository {
    /** The section of the content read last. */
    var lastSectionRead: String

    /** Counts [content] as read in its section. */
    fun updateSectionsProfile(content: Content, context: Context)

    /** Records [section] as suggested to the reader. */
    fun updateSuggestedSections(section: String)

    /**
     * Collects the per-section counts and the suggested sections into one ReaderProfile.
     */
    fun getReaderProfile(context: Context): ReaderProfile

    /** The section to recommend in the Your Sections module, or null while too little was read. */
    fun getRecommendedYourSectionsModuleSection(context: Context, navConfig: Navigation): String?
}
