/*
 * Shows the user's saved articles in a RecyclerView, choosing a standard, gloss, ad or collapse
 * holder for each view type from SavedArticlesViewModel's list. The adapter owns one set of
 * content ids, markedForDeletion, and passes it into both content holders' bind calls. A tap on
 * the save control flips an id in or out of that shared set, toggles the view and reports to the
 * click listener. Standard rows read the set when bound to draw themselves as saved or unsaved,
 * which keeps that look in step when holders are recycled. updateRemovedContentList prunes ids
 * that SavedContent still holds.
 */
package com.alravik.android.news.features.saved

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.euclid_repository.tracking.usertracking.RealmDb
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.front.FrontContentViewModel
import com.alravik.android.news.features.base.news.NewsListAdapter
import com.alravik.android.news.features.base.news.NewsListFragment
import com.alravik.android.news.features.base.news.NewsListViewModel
import com.alravik.android.news.features.base.simple_news.SimpleNewsListAdapter
import com.alravik.android.news.features.base.simple_news.SimpleNewsListViewModel
import com.alravik.android.news.features.base.tool_tip.SimpleTooltipUtils
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.front.modules.ad.FrontAdModule
import com.alravik.android.subscriptions.SubscriptionManager

class SavedArticlesAdapter(context: Activity, content: List<Content>,
                           newsListClickListener: NewsListFragment.NewsListClickListener)
    : SimpleNewsListAdapter(context, newsListClickListener) {
    /**
     * Builds the item list from the content passed in; onBindViewHolder indexes its newsListItems
     * by adapter position.
     */
    override val model = SavedArticlesViewModel(context, content)
    /**
     * Ids of saved items the user has toggled off on this screen. Each content holder's bind gets
     * this same set by reference, so changes made in click listeners are seen by later binds. As a
     * HashSet it holds each id at most once.
     */
    private val markedForDeletion = HashSet<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        Log.d("TAG", "savedArticlesAdapter onCreateViewHolder: ")
        // Any view type other than standard, gloss or ad falls back to a collapse holder, which
        // onBindViewHolder never binds.
        return when (viewType) {
            SimpleNewsListViewModel.VIEW_TYPE_STANDARD -> {
                SavedStandardContentViewHolder(parent.context, gridItemHeight)
            }
            SimpleNewsListViewModel.VIEW_TYPE_GLOSS -> {
                SavedGlossContentViewHolder(parent.context, gridItemHeight)
            }
            SimpleNewsListViewModel.VIEW_TYPE_AD -> {
                SavedAdViewHolder(parent)
            }
            else -> {
                NewsListAdapter.CollapseViewHolder(parent.context)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The item is cast to the class the holder expects, which relies on the model pairing each
        // position's view type with a matching item class; otherwise the cast throws
        // ClassCastException.
        val item = model.newsListItems[position]
        if (holder is SavedStandardContentViewHolder) {
            holder.bind(item as NewsListViewModel.NewsListContentItem, newsListClickListener,
                    markedForDeletion)
        } else if (holder is SavedGlossContentViewHolder) {
            holder.bind(item as NewsListViewModel.NewsListContentItem, newsListClickListener,
                    markedForDeletion)
        } else if (holder is SavedAdViewHolder) {
            // Ad holders also receive the adapter itself and the position.
            holder.bind(item as NewsListViewModel.NewsListAdItem, this, position)
        }
    }

    // Drops entries from the marked for deletion list whose articles are present in SavedContent
    fun updateRemovedContentList() {
        // Matches are gathered into a separate set first, because removing from markedForDeletion
        // while iterating it would throw ConcurrentModificationException. Example: {a, b} with
        // only b in SavedContent leaves {a}.
        val removable = HashSet<String>()
        for (item in markedForDeletion) {
            if (SavedContent.containsKey(item)) {
                removable.add(item)
            }
        }
        markedForDeletion.removeAll(removable)
    }

    class SavedStandardContentViewHolder(context: Context, savedArticleHeight: Int)
        : RecyclerView.ViewHolder(SavedArticleView(context)) {
        private val savedArticleView = itemView as SavedArticleView
        private val time2: TextView

        init {
            // time2 is looked up inside the article view's own layout; bind writes the
            // saved-stories timestamp into it.
            time2 = itemView.findViewById(R.id.time2)

            // set height of article view
            savedArticleView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    savedArticleHeight)
            savedArticleView.setBackgroundColor(ContextCompat.getColor(context, R.color.standard_background_color))
        }

        fun bind(data: NewsListViewModel.NewsListContentItem,
                 newsListClickListener: NewsListFragment.NewsListClickListener,
                 markedForDeletion: MutableSet<String>) {

            // Maps the content for the saved-content front in the light theme; the gloss holder
            // uses the dark theme instead.
            val model = FrontContentViewModel.Mapper.map(data.content, null, null,
                    itemView.context,
                    FrontContentViewModel.Theme.THEME_LIGHT,
                    FrontContentViewModel.FrontType.SAVED_CONTENT)

            // The third argument passes whether RealmDb records this content id as viewed.
            savedArticleView.setData(model, null, RealmDb.isViewed(data.content.id))

            // The timestamp is assigned after setData is called and is shown by writing it into
            // time2; when it is null, time2 is left unchanged.
            model.time = Utils.getSavedStoriesTimestamp(data.content.dateModified)
            if (model.time != null) {
                time2.text = model.time
            }

            savedArticleView.setContentClickListener {
                // Analytics context is set only on non-tablet devices. The first flag is true for
                // any content that is not TEXT, and the second is false for standard cards, while
                // gloss cards pass true.
                if (!itemView.context.resources.getBoolean(R.bool.isTablet)) {
                    AnalyticsUtility.setOriginatingFrontCardContext(data.content.contentType != Content.ContentType.TEXT,
                            false, false)
                }
                // adapterPosition is read when the tap happens rather than at bind time, so it
                // gives the holder's position at that moment.
                newsListClickListener.onContentClicked(data.content, it, adapterPosition)
            }

            savedArticleView.setShareClickListener { v -> newsListClickListener.onShareClicked(data.content, v) }
            savedArticleView.setSaveClickListener { v ->
                val savedRegistrationTooltipText = ApplicationConfiguration.getAppConfig().getSavedRegistrationTooltipText(itemView.context)
                // Toggles at once when the user is logged in or no tooltip text is configured.
                // Otherwise the toggle waits for the tooltip's onComplete, and if v is null
                // nothing happens.
                if (SubscriptionManager.isLoggedIn(itemView.context) || savedRegistrationTooltipText.isBlank()) {
                    newsListClickListener.onSaveClicked(data.content, v)
                    savedArticleView.toggleSavedState(data.content.id)
                    // Flips membership: an id not in the set is added and so marked for deletion,
                    // while one already there is removed, so two taps restore the original state.
                    if (markedForDeletion.contains(data.content.id)) {
                        markedForDeletion.remove(data.content.id)
                    } else markedForDeletion.add(data.content.id)
                } else if (v != null) {
                    // Shows the create-account tooltip above the tapped view; once it completes,
                    // the listener runs the same three steps as the logged-in path.
                    SimpleTooltipUtils.showCreateAccountToolTip(itemView.context, savedRegistrationTooltipText,
                            v, object : SubscriptionManager.LoginStatusCheckListener {
                        override fun onComplete() {
                            newsListClickListener.onSaveClicked(data.content, v)
                            savedArticleView.toggleSavedState(data.content.id)
                            if (markedForDeletion.contains(data.content.id)) {
                                markedForDeletion.remove(data.content.id)
                            } else markedForDeletion.add(data.content.id)
                        }
                    },
                            View.INVISIBLE, Gravity.TOP)
                }
            }

            // Drawn as saved unless the id is in the shared set, so a recycled holder reflects
            // taps made earlier on this item.
            savedArticleView.setSavedStateAppearance(!markedForDeletion.contains(data.content.id))
        }
    }

    class SavedGlossContentViewHolder(context: Context, savedArticleHeight: Int)
        : RecyclerView.ViewHolder(SavedGlossArticle(context)) {
        private val savedArticleView = itemView as SavedGlossArticle
        private val time2: TextView

        init {
            time2 = itemView.findViewById(R.id.time2)

            // set height of article view
            savedArticleView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, savedArticleHeight)
            savedArticleView.setBackgroundColor(ContextCompat.getColor(context, R.color.standard_background_color))
        }

        fun bind(data: NewsListViewModel.NewsListContentItem,
                 newsListClickListener: NewsListFragment.NewsListClickListener,
                 markedForDeletion: MutableSet<String>) {
            // The view is hidden and the whole bind runs 8 ms later on the view's message queue,
            // then the view is shown again, so a recycled holder's old content stays hidden in
            // between.
            savedArticleView.visibility = View.INVISIBLE
            savedArticleView.postDelayed({

                // Dark theme, unlike the standard holder; setData here takes no viewed flag.
                val model = FrontContentViewModel.Mapper.map(data.content, null, null,
                        itemView.context,
                        FrontContentViewModel.Theme.THEME_DARK,
                        FrontContentViewModel.FrontType.SAVED_CONTENT)

                savedArticleView.setData(model, null)
                model.time = Utils.getSavedStoriesTimestamp(data.content.dateModified)
                if (model.time != null) {
                    time2.text = model.time
                }

                savedArticleView.setContentClickListener {
                    if (!itemView.context.resources.getBoolean(R.bool.isTablet)) {
                        // The second flag is true for gloss cards, where the standard holder
                        // passes false.
                        AnalyticsUtility.setOriginatingFrontCardContext(data.content.contentType != Content.ContentType.TEXT,
                                true, false)
                    }
                    newsListClickListener.onContentClicked(data.content, it, adapterPosition)
                }

                savedArticleView.setShareClickListener { v -> newsListClickListener.onShareClicked(data.content, v) }
                // Same save flow and set toggling as the standard holder.
                savedArticleView.setSaveClickListener { v ->
                    val savedRegistrationTooltipText = ApplicationConfiguration.getAppConfig().getSavedRegistrationTooltipText(itemView.context)
                    if (SubscriptionManager.isLoggedIn(itemView.context) || savedRegistrationTooltipText.isBlank()) {
                        newsListClickListener.onSaveClicked(data.content, v)
                        savedArticleView.toggleSavedState(data.content.id)
                        if (markedForDeletion.contains(data.content.id)) {
                            markedForDeletion.remove(data.content.id)
                        } else markedForDeletion.add(data.content.id)
                    } else if (v != null) {
                        SimpleTooltipUtils.showCreateAccountToolTip(itemView.context, savedRegistrationTooltipText,
                                v, object : SubscriptionManager.LoginStatusCheckListener {
                            override fun onComplete() {
                                newsListClickListener.onSaveClicked(data.content, v)
                                savedArticleView.toggleSavedState(data.content.id)
                                if (markedForDeletion.contains(data.content.id)) {
                                    markedForDeletion.remove(data.content.id)
                                } else markedForDeletion.add(data.content.id)
                            }
                        },
                                View.INVISIBLE, Gravity.TOP)
                    }
                }
                // Made visible only after the data, timestamp and every listener have been set.
                savedArticleView.visibility = View.VISIBLE
            }, 8)
        }
    }

    /**
     * Overrides the two AdViewHolder hooks that supply this screen's ad module and hide-dialog
     * label.
     */
    class SavedAdViewHolder(parent: ViewGroup) : SimpleNewsListAdapter.AdViewHolder(parent) {

        /**
         * Builds a FrontAdModule from the item's adCount, cst and ssts, with "SavedArticles" as
         * its label argument.
         */
        override fun getNewAdModule(data: NewsListViewModel.NewsListAdItem) = FrontAdModule(
                itemView.context,
                data.adCount,
                data.cst,
                data.ssts,
                null,
                "SavedArticles",
                null,
                paramountAdRequestListener,
                false,
                adInteractionListener
        )

        override fun getHideAdDialogString() = "savedArticles"
    }
}
