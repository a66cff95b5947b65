/*
 * Provides a base RecyclerView adapter whose three holder types turn news list items into
 * FrontArticle cards, FrontGlossArticle cards and inline ad frames, and pass card taps, saves and
 * shares on to the NewsListClickListener. Each content holder maps its item through
 * FrontContentViewModel.Mapper before handing it to the view. Saving is held back behind a
 * create-account tooltip when the user is logged out and tooltip text is configured. Ad holders
 * share the adapter's frontAdModules cache, keyed by ad count, so each ad slot builds its module
 * once and reattaches it on rebind. Ad callbacks write the paramount flag back into the adapter's
 * model and then refresh or remove rows, so an ad holder's bind must run before any of its
 * callbacks fire, because the adapter is lateinit until then.
 */
package com.alravik.android.news.features.base.simple_news

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.ads.AdUtility
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Video
import com.alravik.android.content.news.articles.entities.VideoPlaylist
import com.alravik.android.content.news.articles.entities.VrVideo
import com.alravik.android.euclid_repository.tracking.usertracking.RealmDb
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.front.FrontContentViewModel
import com.alravik.android.news.features.base.news.NewsListAdapter
import com.alravik.android.news.features.base.news.NewsListFragment
import com.alravik.android.news.features.base.news.NewsListViewModel
import com.alravik.android.news.features.base.tool_tip.SimpleTooltipUtils
import com.alravik.android.news.features.base.utils.IconStatusUpdateRegistrationListener
import com.alravik.android.news.features.base.view.FrontGlossArticle
import com.alravik.android.news.features.base.view.HideAdDialogView
import com.alravik.android.news.features.base.view.SavedArticleIcon
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.front.modules.ad.FrontAdModule
import com.alravik.android.news.features.front.view.FrontArticle
import com.alravik.android.subscriptions.SubscriptionManager

/**
 * Base adapter for simple news lists built from standard cards, gloss cards and inline ads.
 * Subclasses supply the model, and ad holders use it to remove or update ad rows.
 */
abstract class SimpleNewsListAdapter(
    context: Context,
    override var newsListClickListener: NewsListFragment.NewsListClickListener
) :
    NewsListAdapter(context) {

    /**
     * Tablets get a fixed card height from the simple_news_list_module_height dimension, truncated
     * to whole pixels by toInt(). Phones use WRAP_CONTENT, so each card sizes to its own content.
     */
    val gridItemHeight: Int = if (context.resources.getBoolean(R.bool.isTablet)) {
        (context.resources.getDimension(R.dimen.simple_news_list_module_height)).toInt()
    } else {
        ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Finds the list position that belongs to this ad count through the model and sets that item's
     * paramount flag. The item at that position must be a NewsListItem, or the cast throws
     * ClassCastException. This method does not notify the adapter, so each caller decides whether
     * to refresh.
     */
    private fun updateParamountMode(paramountMode: Boolean, adCount: Int) {
        val position = model.getPositionFromAdCount(adCount)
        (model.newsListItems.get(position) as NewsListViewModel.NewsListItem).isParamount =
            paramountMode

    }

    /**
     * Subclasses supply a SimpleNewsListViewModel. Ad holders read its newsListItems and ad-count
     * position lookup directly through the adapter.
     */
    abstract override val model: SimpleNewsListViewModel

    /**
     * Builds its FrontArticle in code rather than inflating it. The card fills the width at the
     * given height, and chatter is hidden once at creation, so it stays hidden across rebinds.
     */
    open class StandardContentViewHolder(context: Context, viewHeight: Int) : RecyclerView.ViewHolder(FrontArticle(context)) {

        protected val frontArticleView: FrontArticle

        init {
            frontArticleView = itemView as FrontArticle
            frontArticleView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, viewHeight)
            frontArticleView.hideChatter()
        }

        /**
         * Maps the item into a light-theme topic card, marks it viewed when RealmDb has recorded
         * its id, and picks the big-story or standard background. It then installs click, save and
         * share listeners that capture this item, replacing the ones from any earlier bind of a
         * recycled holder.
         */
        fun bind(data: NewsListViewModel.NewsListContentItem, newsListClickListener: NewsListFragment.NewsListClickListener, iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener) {
            val frontModel = FrontContentViewModel.Mapper.map(
                    data.content,
                    data.frontHeadline,
                    data.promoImage,
                    itemView.context,
                    FrontContentViewModel.Theme.THEME_LIGHT,
                    FrontContentViewModel.FrontType.TOPIC,
                    getCropToUse(itemView.context))
            val isContentViewed = RealmDb.isViewed(data.content.id)
            frontArticleView.setData(frontModel, iconStatusUpdateRegistrationListener, isContentViewed)

            if (data.isBigStoryArticle) {
                frontArticleView.setBackgroundColor(ContextCompat.getColor(frontArticleView.context, R.color.bigstory_background_color))
            } else {
                frontArticleView.setBackgroundColor(ContextCompat.getColor(frontArticleView.context, R.color.standard_background_color))
            }

            // Any content whose type is not plain text counts as premium for analytics, for
            // example a video. The originating card context is recorded on phones only, and the
            // click is then forwarded with the adapter position read at tap time.
            frontArticleView.setContentClickListener { view: View? ->
                val isPremium = data.content.contentType != Content.ContentType.TEXT
                if (!itemView.context.resources.getBoolean(R.bool.isTablet)) {
                    AnalyticsUtility.setOriginatingFrontCardContext(isPremium, false, false)
                }
                newsListClickListener.onContentClicked(data.content, itemView, adapterPosition)
            }
            frontArticleView.setSaveClickListener { view: View? ->
                val tooltipText = ApplicationConfiguration.getAppConfig().getSavedRegistrationTooltipText(itemView.context)
                val isUserLoggedIn = SubscriptionManager.isLoggedIn(itemView.context)
                // Saves at once when the user is logged in or no tooltip text is configured. The
                // tapped view must be a SavedArticleIcon so its image can refresh after the save.
                if (isUserLoggedIn || tooltipText.isNullOrBlank()) {
                    newsListClickListener.onSaveClicked(data.content, view)
                    (view as SavedArticleIcon).updateImage()
                } else {
                    // When the tapped view is null, no tooltip is shown and nothing is saved.
                    view?.let {
                        SimpleTooltipUtils.showCreateAccountToolTip(itemView.context,
                                tooltipText, it, object : SubscriptionManager.LoginStatusCheckListener {
                                    override fun onComplete() {
                                        // Completion of the tooltip flow does not by itself mean a
                                        // login, so the status is checked again, and nothing is
                                        // saved while the user is still logged out.
                                        if (SubscriptionManager.isLoggedIn(itemView.context)) {
                                            newsListClickListener.onSaveClicked(data.content, view)
                                            (view as SavedArticleIcon).updateImage()
                                        }
                                    }
                                }, 4, 48)
                    }
                }
            }
            frontArticleView.setShareClickListener { view: View? -> newsListClickListener.onShareClicked(data.content, view) }
        }

        /**
         * Tablets request the "4_3" crop and phones the "1_1" crop, chosen by the same isTablet
         * flag that sets the card height.
         */
        private fun getCropToUse(context: Context): String {
            val cropToUse: String
            if (context.resources.getBoolean(R.bool.isTablet)) {
                cropToUse = "4_3"
            } else {
                cropToUse = "1_1"
            }
            return cropToUse
        }
    }

    /**
     * Follows the same construction as the standard holder, but with a FrontGlossArticle, and it
     * does not hide chatter.
     */
    open class GlossContentViewHolder(context: Context, viewHeight: Int) : RecyclerView.ViewHolder(FrontGlossArticle(context)) {

        protected val frontGlossArticleView: FrontGlossArticle

        init {
            frontGlossArticleView = itemView as FrontGlossArticle
            frontGlossArticleView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                viewHeight)
        }

        /**
         * Maps with the dark theme and no crop argument, and passes no viewed state. Its content
         * tap skips the analytics call that the standard holder makes.
         */
        fun bind(data: NewsListViewModel.NewsListContentItem, newsListClickListener: NewsListFragment.NewsListClickListener, iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener) {
            val frontModel = FrontContentViewModel.Mapper.map(
                    data.content,
                    data.frontHeadline,
                    data.promoImage,
                    itemView.context,
                    FrontContentViewModel.Theme.THEME_DARK,
                    FrontContentViewModel.FrontType.TOPIC)
            frontGlossArticleView.setData(frontModel, iconStatusUpdateRegistrationListener)

            if (data.isBigStoryArticle) {
                frontGlossArticleView.setBackgroundColor(ContextCompat.getColor(frontGlossArticleView.context, R.color.bigstory_background_color))
            } else {
                frontGlossArticleView.setBackgroundColor(ContextCompat.getColor(frontGlossArticleView.context, R.color.standard_background_color))
            }

            frontGlossArticleView.setContentClickListener { view: View? -> newsListClickListener.onContentClicked(data.content, itemView, adapterPosition) }
            // Follows the same save flow as the standard holder: the save runs at once when the
            // user is logged in or no tooltip text is configured, and otherwise only after a login
            // is confirmed.
            frontGlossArticleView.setSaveClickListener { view: View? ->
                val tooltipText = ApplicationConfiguration.getAppConfig().getSavedRegistrationTooltipText(itemView.context)
                val isUserLoggedIn = SubscriptionManager.isLoggedIn(itemView.context)
                if (isUserLoggedIn || tooltipText.isNullOrBlank()) {
                    newsListClickListener.onSaveClicked(data.content, view)
                    (view as SavedArticleIcon).updateImage()
                } else {
                    view?.let {
                        SimpleTooltipUtils.showCreateAccountToolTip(itemView.context,
                                tooltipText, it, object : SubscriptionManager.LoginStatusCheckListener {
                                    override fun onComplete() {
                                        if (SubscriptionManager.isLoggedIn(itemView.context)) {
                                            newsListClickListener.onSaveClicked(data.content, view)
                                            (view as SavedArticleIcon).updateImage()
                                        }
                                    }
                                }, 4, 48)
                    }
                }
            }
            frontGlossArticleView.setShareClickListener { view: View? -> newsListClickListener.onShareClicked(data.content, view) }
        }
    }

    /**
     * Inflates search_results_ad_layout and hosts an ad module's view inside its ad_frame. pos
     * stays -1 until the first bind, so collapseAd ignores callbacks that arrive before binding.
     */
    open class AdViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_results_ad_layout, parent, false)) {
        private var pos = -1
        protected lateinit var adapter: SimpleNewsListAdapter

        /**
         * Removes the row at the holder's current adapter position rather than the position stored
         * at bind, so a row that earlier removals have shifted is still the one removed. Nothing
         * happens when the holder is detached (NO_POSITION).
         */
        val adInteractionListener = object : AdUtility.AdInteractionListener() {
            override fun collapseAd(adCount: Int) {
                val current = adapterPosition
                if (pos != -1 && current != RecyclerView.NO_POSITION) {
                    adapter.model.newsListItems.removeAt(current)
                    adapter.notifyItemRemoved(current)
                }
            }
        }

        /**
         * Each outcome records whether the ad slot is paramount. A retrieved ad of either kind
         * also triggers a full refresh, while a failed retrieval only updates the flag. For
         * example, onParamountAdRetrieved(2) flags the item mapped to ad count 2, and the rebind
         * that follows takes the configureParamount branch.
         */
        val paramountAdRequestListener = object : AdUtility.ParamountAdRequestListener {
            override fun onAdNotRetrieved(adCount: Int) {
                adapter.updateParamountMode(false, adCount)
            }

            override fun onParamountAdRetrieved(adCount: Int) {
                adapter.updateParamountMode(true, adCount)
                adapter.notifyDataSetChanged()
            }

            override fun onNonParamountAdRetrieved(adCount: Int) {
                adapter.updateParamountMode(false, adCount)
                adapter.notifyDataSetChanged()
            }
        }

        /**
         * Creates a module for this ad count only when the cache has none, so a slot keeps its
         * module across holder recycling. The frame is cleared before the module's view is added,
         * because a recycled holder may still contain another slot's ad.
         */
        fun bind(data: NewsListViewModel.NewsListAdItem, adapter: SimpleNewsListAdapter, position: Int) {
            this.adapter = adapter
            pos = position
            if (adapter.frontAdModules.get(data.adCount) == null) {
                adapter.frontAdModules.put(data.adCount, getNewAdModule(data))
            }
            val adFrame = itemView.findViewById<ViewGroup>(R.id.ad_frame)

            val adModule = adapter.frontAdModules.get(data.adCount) as FrontAdModule?
            adModule?.let {
                adFrame.removeAllViews()
                adFrame.addView(it.getView(adFrame))
            }

            // Paramount slots get the paramount hide-ad setup. Other slots get the standard setup,
            // which also receives the tablet flag.
            if (data.isParamount)
                HideAdDialogView.configureParamount(itemView, getHideAdDialogString())
            else
                HideAdDialogView.configure(itemView, getHideAdDialogString(), itemView.context.resources.getBoolean(R.bool.isTablet), true)
        }

        /**
         * Subclasses override this to supply the text that HideAdDialogView shows.
         */
        open fun getHideAdDialogString(): String {
            return ""
        }

        /**
         * Subclasses can override this to build a slot's module. The default builds a
         * FrontAdModule from the item's ad count, cst and ssts.
         */
        open fun getNewAdModule(data: NewsListViewModel.NewsListAdItem) = FrontAdModule(itemView.context, data.adCount, data.cst, data.ssts)
    }

    /**
     * Declares one callback for each content kind, plus share and save; the save callback also
     * receives the icon view that was tapped.
     */
    interface ContentClickListener {
        fun onArticleClicked(article: Article)

        fun onVideoClicked(video: Video)

        fun onVRVideoClicked(vrVideo: VrVideo)

        fun onVideoPlaylistClicked(videoPlaylist: VideoPlaylist)

        fun onGalleryClicked(assetGallery: AssetGallery)
        fun onShareClicked(content: Content)

        fun onSaveClicked(content: Content, savedArticleIcon: View)
    }
}
