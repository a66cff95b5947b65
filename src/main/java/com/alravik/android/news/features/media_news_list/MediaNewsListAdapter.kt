/*
 * Lists media content as gloss article cards, with hero and regular variants, and can show a
 * footer that opens a separate app. The contents and optional front headlines go into a
 * MediaNewsListViewModel, which is read by position. onCreateViewHolder maps view types to hero
 * cards, regular cards, the footer or a collapse holder, and onBindViewHolder fills in only the
 * gloss cards. Style and card type are fixed when a holder is created, from tablet and orientation
 * resources. Clicks, saves and shares go to the given NewsListClickListener.
 */
package com.alravik.android.news.features.media_news_list

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.front.FrontContentViewModel
import com.alravik.android.news.features.base.news.NewsListAdapter
import com.alravik.android.news.features.base.news.NewsListFragment
import com.alravik.android.news.features.base.news.NewsListViewModel
import com.alravik.android.news.features.base.utils.IconStatusUpdateRegistrationListener
import com.alravik.android.news.features.base.view.FrontGlossArticle

class MediaNewsListAdapter(context: Activity,
                           contents: List<Content>,
                           frontHeadlines: Map<String, String>?,
                           newsListClickListener: NewsListFragment.NewsListClickListener,
                           iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener) : NewsListAdapter(context) {

    override var newsListClickListener: NewsListFragment.NewsListClickListener = newsListClickListener

    /**
     * frontHeadlines may be null; the model supplies each item's frontHeadline and promoImage used
     * in bind.
     */
    override val model = MediaNewsListViewModel(context, contents, frontHeadlines)

    var iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener = iconStatusUpdateRegistrationListener

    /**
     * Used both to launch the installed app and to build its store link in FooterViewHolder.
     */
    private val vrStoriesPackageName = "com.alravik.vrstories"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 0 is a hero card, 1 a regular card, and 2 the footer inflated from
        // special_front_footer. Any other type gets a CollapseViewHolder.
        return when (viewType) {
            0 -> GlossContentViewHolder(parent, true)
            1 -> GlossContentViewHolder(parent, false)
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.special_front_footer, parent, false)
                FooterViewHolder(view)
            }
            else -> CollapseViewHolder(context = parent.context)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = model.newsListItems[position]

        // Footer and collapse holders need no per-item data, so only gloss cards are bound.
        if (holder is GlossContentViewHolder) {
            holder.bind(item as NewsListViewModel.NewsListContentItem, newsListClickListener, iconStatusUpdateRegistrationListener)
        }
    }

    class GlossContentViewHolder(parent: ViewGroup, isHero: Boolean) : RecyclerView.ViewHolder(FrontGlossArticle(parent.context)) {

        private val frontGlossArticle: FrontGlossArticle = itemView as FrontGlossArticle
        /**
         * Read from resources, so it follows the device configuration. It picks both the card
         * style and the theme used in bind.
         */
        val isTablet = itemView.resources.getBoolean(R.bool.isTablet)

        init {
            val viewType = if (isTablet) 1 else 0
            val orientation = itemView.resources.configuration.orientation
            val isCurrentOrientationLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE
            // Orientation is read only when the holder is created. A hero card in landscape gets
            // -3 and a hero card in portrait gets -1. Regular cards get -2 in either orientation.
            val cardType = when {
                isCurrentOrientationLandscape && isHero -> -3
                isHero -> -1
                else -> -2
            }
            frontGlossArticle.setStyle(viewType)
            frontGlossArticle.setCardType(cardType)

            // Only hero cards get the extra toolbar padding.
            if(isHero) {
                frontGlossArticle.setPaddingForToolbar()
            }
        }

        fun bind(data: NewsListViewModel.NewsListContentItem, newsListClickListener: NewsListFragment.NewsListClickListener, iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener) {
            // Tablets get the dark theme and phones the light one. FrontType.MEDIA is passed so
            // the mapper treats the item as media content.
            val frontContentViewModel = FrontContentViewModel.Mapper.map(data.content, data.frontHeadline, data.promoImage, itemView.context,
                    if (isTablet) FrontContentViewModel.Theme.THEME_DARK else FrontContentViewModel.Theme.THEME_LIGHT, FrontContentViewModel.FrontType.MEDIA)

            frontGlossArticle.setData(frontContentViewModel, iconStatusUpdateRegistrationListener)

            // The container may be missing from the card's layout, and then the margin step is
            // skipped. The 14dp value becomes pixels through display density, so at density 2.0
            // the left margin is 28px. Top, right and bottom margins are set to 0. Setting
            // layoutParams again makes the view lay out with the new margin.
            if (frontGlossArticle.findViewById<View>(R.id.time_and_aux_container) != null) {
                // Set the left margin of the timestamp container on every bind.
                val mediaTimeStampViewParams =
                        frontGlossArticle.findViewById<View>(R.id.time_and_aux_container).layoutParams as RelativeLayout.LayoutParams
                mediaTimeStampViewParams.setMargins(
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f,
                                frontGlossArticle.context.resources.displayMetrics).toInt(), 0, 0, 0)
                frontGlossArticle.findViewById<View>(R.id.time_and_aux_container).layoutParams = mediaTimeStampViewParams
            }

            // adapterPosition is read when the click happens, after the analytics card context has
            // been set.
            frontGlossArticle.setContentClickListener { view ->
                AnalyticsUtility.setOriginatingFrontCardContext(true, true, false)
                newsListClickListener.onContentClicked(data.content, view, adapterPosition)
            }
            frontGlossArticle.setSaveClickListener { view ->
                newsListClickListener.onSaveClicked(data.content, view)
            }
            frontGlossArticle.setShareClickListener { view ->
                newsListClickListener.onShareClicked(data.content, view)
            }
        }
    }

    /**
     * An inner class, so the click handler can read the adapter's vrStoriesPackageName.
     */
    inner class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        init {
            itemView.setOnClickListener {
                val pm = it.context.packageManager
                var launchIntent = pm.getLaunchIntentForPackage(vrStoriesPackageName)
                if (launchIntent == null) {
                    launchIntent = Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$vrStoriesPackageName"))
                }
                it.context.startActivity(launchIntent)
            }
        }
    }
}
