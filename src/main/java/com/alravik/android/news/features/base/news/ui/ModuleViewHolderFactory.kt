/*
 * Creates RecyclerView view holders for a section news list by asking a content view holder
 * factory first and, only when it returns null, building module holders for weather, scores,
 * headers, saved articles, personalization and caught-up views. The adapter, preferences
 * repository and weather URL producer are given at creation through a Dagger assisted factory,
 * while the other constructor arguments come from injection. Binding is not done here.
 */
package com.alravik.android.news.features.base.news.ui

import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.alravik.android.common.ui.view.ModuleHeaderView
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.news.feature.foryou.catchup.ui.FrontCaughtUpView
import com.alravik.android.news.features.base.front.FrontUtilities
import com.alravik.android.news.features.base.news.PhoneSectionNewsListViewModel.ViewTypes
import com.alravik.android.news.features.base.news.SectionNewsListAdapter
import com.alravik.android.news.features.base.news.modules.data.ModuleConfigRepository
import com.alravik.android.news.features.base.news.modules.ui.CaughtUpViewHolder
import com.alravik.android.news.features.base.news.modules.ui.PersonalizedViewHolder
import com.alravik.android.news.features.base.news.modules.ui.SavedArticlesViewHolder
import com.alravik.android.news.features.base.news.modules.ui.ScoresViewHolder
import com.alravik.android.news.features.base.news.modules.ui.SectionHeaderLocalViewHolder
import com.alravik.android.news.features.base.news.modules.ui.WeatherViewHolder
import com.alravik.android.news.features.saved.SavedArticlesModule
import com.alravik.android.weather.utils.IWeatherUrlProducer

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/**
 * The same adapter instance is handed to the weather, scores, local header, saved articles and
 * personalization holders.
 */
class ModuleViewHolderFactory @AssistedInject constructor(
    private val contentViewHolderFactory: ContentViewHolderFactory,
    private val moduleConfigRepo: ModuleConfigRepository,
    @Assisted private val sectionNewsListAdapter: SectionNewsListAdapter,
    @Assisted private val preferencesRepository: IPreferencesRepository,
    @Assisted private val weatherUrlProducer: IWeatherUrlProducer
) : ViewHolderFactory<RecyclerView.ViewHolder> {
    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(
            sectionNewsListAdapter: SectionNewsListAdapter,
            preferencesRepository: IPreferencesRepository,
            weatherUrlProducer: IWeatherUrlProducer
        ): ModuleViewHolderFactory
    }

    /**
     * Returns null for any id that neither the content factory nor the branches below handle.
     */
    override fun getViewHolder(parent: ViewGroup, id: Int): RecyclerView.ViewHolder? {
        // The content factory gets first claim, so if it returns a holder for an id also listed
        // below, that module branch is never reached.
        contentViewHolderFactory.getViewHolder(parent, id)?.let { return it }
        // Module view type ids not handled by the content factory
        return when (id) {
            ViewTypes.VIEW_TYPE_WEATHER -> WeatherViewHolder(
                parent.context,
                sectionNewsListAdapter,
                preferencesRepository,
                weatherUrlProducer
            )
            ViewTypes.VIEW_TYPE_SCORES -> ScoresViewHolder(parent.context, sectionNewsListAdapter)
            // The editors' picks header, the literal -4 and the more-stories type each get a new
            // ModuleHeaderView; -5 shares the local header branch and -31 the saved-articles
            // branch.
            ViewTypes.VIEW_TYPE_HEADER_EDITORS_PICKS -> ModuleHeaderViewHolder(ModuleHeaderView(parent.context))
            -4 -> ModuleHeaderViewHolder(ModuleHeaderView(parent.context))
            -5,
            ViewTypes.VIEW_TYPE_HEADER_LOCAL -> SectionHeaderLocalViewHolder(
                FrontUtilities.getSectionHeaderLocalView(parent),
                sectionNewsListAdapter
            )
            -21,
            ViewTypes.VIEW_TYPE_HEADER_MORE_STORIES -> ModuleHeaderViewHolder(ModuleHeaderView(parent.context))
            -31,
            ViewTypes.VIEW_TYPE_SAVED_ARTICLES -> SavedArticlesViewHolder(SavedArticlesModule(parent.context).apply {
                // Set inside apply so the module already holds the adapter when the holder wraps
                // it.
                frontAdapter = sectionNewsListAdapter
            })
            // This holder is given an empty LinearLayout as its view.
            ViewTypes.VIEW_TYPE_PERSONALIZATION -> PersonalizedViewHolder(LinearLayout(parent.context),sectionNewsListAdapter)
            ViewTypes.VIEW_TYPE_CAUGHT_UP -> CaughtUpViewHolder(FrontCaughtUpView(parent.context))
            else -> null
        }
    }

    /**
     * Always returns false, whatever the holder or position, so this factory never binds a holder
     * itself.
     */
    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int): Boolean {
        return false
    }
}
