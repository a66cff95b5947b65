/*
 * Gives static callers access to the reader profile. Each call builds a new
 * ReaderProfileRepository over a PreferencesRepository over a PreferencesSynchKeeper, then
 * delegates a single operation to it. No repository state outlives the call; only what the
 * preferences store persists.
 */
package com.alravik.android.news.features.base.utils

import android.content.Context
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.euclid_repository.IReaderProfileRepository
import com.alravik.android.euclid_repository.ReaderProfileRepository
import com.alravik.android.euclid_repository.impl.PreferencesRepository
import com.alravik.android.local_storage.PreferencesSynchKeeper
import com.alravik.android.news.R

/**
 * The reader's section profile for callers without an injected [IReaderProfileRepository]: the
 * same profile, kept in the app's preferences.
 */
object ReaderProfileRepositoryOld {

    /**
     * The keeper is given two app-private preference files, named by exactly these strings. Any
     * other code that must see the same profile has to open the same names.
     */
    private fun repository(context: Context): IReaderProfileRepository = ReaderProfileRepository(
        PreferencesRepository(
            PreferencesSynchKeeper(
                context.getSharedPreferences("StringTags.PREFERENCES", Context.MODE_PRIVATE),
                context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            )
        )
    )

    /** Records [section] as suggested to the reader. */
    @JvmStatic
    fun updateSuggestedSections(context: Context, section: String) = repository(context).updateSuggestedSections(section)

    /** Counts [content] as read in its section. */
    @JvmStatic
    fun updateSectionsProfile(content: Content, context: Context) = repository(context).updateSectionsProfile(content, context)

    /** The section to recommend in the Your Sections module, or null while too little was read. */
    @JvmStatic
    fun getRecommendedYourSectionsModuleSection(context: Context): String? =
        repository(context).getRecommendedYourSectionsModuleSection(context, NewsContent.getNavigation(context, R.raw.nav_config))
}
