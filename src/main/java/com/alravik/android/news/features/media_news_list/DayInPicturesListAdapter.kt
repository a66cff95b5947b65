/*
 * Shows a list of picture galleries as gloss article cards in a RecyclerView, on top of the shared
 * NewsListAdapter. The galleries go into a DayGalleryListViewModel, which the adapter reads by
 * position. onCreateViewHolder picks a holder type, and onBindViewHolder fills in only the gallery
 * cards. Clicks, saves and shares go back to the given NewsListClickListener.
 */
package com.alravik.android.news.features.media_news_list

import android.app.Activity
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.front.FrontContentViewModel
import com.alravik.android.news.features.base.news.NewsListAdapter
import com.alravik.android.news.features.base.news.NewsListFragment
import com.alravik.android.news.features.base.news.NewsListViewModel
import com.alravik.android.news.features.base.utils.IconStatusUpdateRegistrationListener
import com.alravik.android.news.features.base.view.FrontGlossArticle

class DayInPicturesListAdapter(context: Activity, galleries: List<AssetGallery>,
                               newsListClickListener: NewsListFragment.NewsListClickListener,
                               iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener) : NewsListAdapter(context) {

    override var newsListClickListener: NewsListFragment.NewsListClickListener = newsListClickListener
    var iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener = iconStatusUpdateRegistrationListener

    /**
     * Built once from the galleries passed in; newsListItems and isTwoColumns are read from it at
     * bind time.
     */
    override val model: DayGalleryListViewModel = DayGalleryListViewModel(context, galleries)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // View type 0 gets a gallery card, and every other type gets a CollapseViewHolder.
            0 -> DayGalleryViewHolder(parent)
            else -> CollapseViewHolder(context = parent.context)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = model.newsListItems[position]

        // Holders that are not gallery cards are left as they were created. The casts below assume
        // that a gallery position holds a NewsListContentItem whose content is an AssetGallery;
        // any other item throws ClassCastException.
        if (holder is DayGalleryViewHolder) {
            holder.bind(item as NewsListViewModel.NewsListContentItem, model.isTwoColumns, newsListClickListener, iconStatusUpdateRegistrationListener)
        }
    }

    class DayGalleryViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(FrontGlossArticle(parent.context)) {

        private val frontGlossArticle: FrontGlossArticle = itemView as FrontGlossArticle

        /**
         * Style and card type are set once per holder, so recycled holders keep them through every
         * bind.
         */
        init {

            frontGlossArticle.setStyle(2)
            frontGlossArticle.setCardType(-2)

        }

        fun bind(data: NewsListViewModel.NewsListContentItem, isTwoColumn: Boolean, newsListClickListener: NewsListFragment.NewsListClickListener, iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener) {
            val gallery = data.content as AssetGallery
            // Galleries have no front headline or promo image, so null is passed for both. The
            // theme is dark in two-column mode and light otherwise.
            val frontContentViewModel = FrontContentViewModel.Mapper.map(gallery, null, null, itemView.context,
                    if (isTwoColumn) FrontContentViewModel.Theme.THEME_DARK else FrontContentViewModel.Theme.THEME_LIGHT)
            frontGlossArticle.setData(frontContentViewModel, iconStatusUpdateRegistrationListener)
            // The analytics card context is set before the listener runs. adapterPosition is read
            // when the click happens, not at bind time.
            frontGlossArticle.setContentClickListener { view ->
                AnalyticsUtility.setOriginatingFrontCardContext(true, true, false)
                newsListClickListener.onContentClicked(gallery, view, adapterPosition)
            }

            frontGlossArticle.setSaveClickListener { view ->
                newsListClickListener.onSaveClicked(gallery, view)
            }
            frontGlossArticle.setShareClickListener { view ->
                newsListClickListener.onShareClicked(gallery, view)
            }

        }
    }
}
