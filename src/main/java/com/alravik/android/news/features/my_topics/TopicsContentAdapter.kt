/*
 * Shows the stories of a topics list as cards, using a SimpleNewsListViewModel built from the
 * initial contents to decide what each position is. The model's newsListItems drive binding here,
 * so each view type must map to a holder whose expected item class matches the item at that
 * position. addContent appends to the same model and redraws the list, which is how a short list
 * gets more stories at its end.
 */
package com.alravik.android.news.features.my_topics

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.features.SubscriptionFeature
import com.alravik.android.news.features.base.news.NewsListAdapter
import com.alravik.android.news.features.base.news.NewsListFragment
import com.alravik.android.news.features.base.news.NewsListViewModel
import com.alravik.android.news.features.base.simple_news.SimpleNewsListAdapter
import com.alravik.android.news.features.base.simple_news.SimpleNewsListViewModel
import com.alravik.android.subscriptions.SubscriptionManager

/**
 * The stories of a topics list: the followed or featured topics' on a Topics tab, whose end more
 * stories can fill ([isTopicTail]), or one topic's front ([isTopicsFront]).
 */
class TopicsContentAdapter(
    context: Activity,
    contents: List<Content>,
    newsListClickListener: NewsListFragment.NewsListClickListener,
    private val fragment: NewsListFragment,
    val isTopicsFront: Boolean,
    val isTopicTail: Boolean
) : SimpleNewsListAdapter(context, newsListClickListener) {
    /**
     * The third argument is true when the reader lacks ad-free access; the last one names the
     * screen "topic" on a topic front and "mytopics" otherwise.
     */
    override val model = SimpleNewsListViewModel(context, contents,
        !SubscriptionManager.hasFeatureAccess(context, SubscriptionFeature.AdFree.id), if (isTopicsFront) "topic" else "mytopics")

    /**
     * Any view type other than standard, gloss or ad gets a collapse holder, which
     * onBindViewHolder leaves unbound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        SimpleNewsListViewModel.VIEW_TYPE_STANDARD -> StandardContentViewHolder(parent.context, gridItemHeight)
        SimpleNewsListViewModel.VIEW_TYPE_GLOSS -> GlossContentViewHolder(parent.context, gridItemHeight)
        SimpleNewsListViewModel.VIEW_TYPE_AD -> AdViewHolder(parent)
        else -> NewsListAdapter.CollapseViewHolder(parent.context)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch casts the item to the class its holder expects, so a view type that
        // disagrees with its item's class throws ClassCastException.
        val item = model.newsListItems[position]
        when (holder) {
            is StandardContentViewHolder -> holder.bind(item as NewsListViewModel.NewsListContentItem, newsListClickListener, fragment)
            is GlossContentViewHolder -> holder.bind(item as NewsListViewModel.NewsListContentItem, newsListClickListener, fragment)
            is AdViewHolder -> holder.bind(item as NewsListViewModel.NewsListAdItem, this, position)
        }
    }

    /** Appends cards for [contents], the stories that fill a short topics list, to its end. */
    fun addContent(contents: List<Content>) {
        model.addContent(contents)
        // notifyDataSetChanged redraws every row, not only the appended ones, because the model
        // does not report which positions were added.
        notifyDataSetChanged()
    }
}
