/*
 * Feeds a row of featured-topic cards followed by one "see all" end card to a RecyclerView. The
 * data map ties each adapter position to a topic and its article, which may still be null; the
 * count is the map size plus one, and any position with no entry is treated as the end card.
 * getItemViewType picks the card kind per position, onCreateViewHolder inflates and sizes it, and
 * onBindViewHolder fills it. update replaces one entry when its article arrives and rebinds that
 * position, so an empty slot turns into an article card.
 */
package com.alravik.android.news.features.base

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.alravik.android.common.ui.view.FlexGlideImageView
import com.alravik.android.common.ui.view.UnderlineTagTextView
import com.alravik.android.configuration.entities.SuggestedTopic
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.front.FrontContentViewModel
import com.alravik.android.news.features.base.front.FrontUtils
import com.alravik.android.news.features.base.view.FollowTopicButton
import com.alravik.android.news.features.my_topics.ActivitySuggestedTopics
import com.alravik.android.news.features.my_topics.ManageFollowTopicsActivity
import com.alravik.android.news.features.topic_front.ActivityTopic

class FeaturedTopicsFrontViewAdapter(
    private val data: MutableMap<Int, Pair<SuggestedTopic, Content?>>,
    private val topicTag: String,
    private val featuredTopicsSeeAllText: String,
    private val onTopicFollowListener: ManageFollowTopicsActivity.OnTopicFollowListener?,
    private val analyticsTag: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ArticleCard(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Every tap and follow action reports the label "topicTag|analyticsTag".
         */
        fun bind(topic: SuggestedTopic, content: Content?, onTopicFollowListener: ManageFollowTopicsActivity.OnTopicFollowListener?, topicTag: String, analyticsTag: String) {
            itemView.findViewById<TextView>(R.id.suggested_topic_name).text = topic.displayName
            itemView.findViewById<FollowTopicButton>(R.id.suggested_topic_follow_button).setTopic(topic.id, topic.displayName, "$topicTag|$analyticsTag", false, null)
            itemView.findViewById<FollowTopicButton>(R.id.suggested_topic_follow_button).setOnTopicFollowListener(onTopicFollowListener)
            // The shimmer starts on every bind and stops only when content is present, so a card
            // bound without an article keeps its loading placeholder.
            itemView.findViewById<ShimmerFrameLayout>(R.id.shimmer).startShimmer()
            itemView.setOnClickListener {
                AnalyticsUtility.gaModuleArticleTap(itemView.context, "$topicTag|$analyticsTag", null, null)
                itemView.context.startActivity(ActivityTopic.getTopicTagIntent(itemView.context, topic.id, topic.displayName))
            }
            // With content, the placeholder is swapped for the card layout and the article is
            // mapped with a light theme and the home front type.
            if (content != null) {
                itemView.findViewById<ShimmerFrameLayout>(R.id.shimmer).stopShimmer()
                itemView.findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.card_layout).visibility = View.VISIBLE
                val frontContentViewModel = FrontContentViewModel.Mapper.map(
                    content,
                    frontHeadline = null,
                    promoImage = null,
                    context = itemView.context,
                    theme = FrontContentViewModel.Theme.THEME_LIGHT,
                    frontType = FrontContentViewModel.FrontType.HOME
                )
                itemView.findViewById<FlexGlideImageView>(R.id.topic_article_image).also {
                    // The mapped image object is preferred; the image URL is only used when that
                    // object is null.
                    if (frontContentViewModel.image != null) {
                        it.setImage(frontContentViewModel.image!!)
                    } else {
                        it.setImageUrl(frontContentViewModel.imageUrl)
                    }
                }
                itemView.findViewById<TextView>(R.id.topic_article_headline).text = content.headline
            }
        }
    }

    /**
     * The see-all label is fixed when the holder is created, while the tags are passed on each
     * bind.
     */
    class EndCard(private val featuredTopicsSeeAllText: String, view: View) : RecyclerView.ViewHolder(view) {
        fun bind(topicTag: String, analyticsTag: String) {
            itemView.findViewById<UnderlineTagTextView>(R.id.featured_topic_button).text = featuredTopicsSeeAllText
            itemView.setOnClickListener {
                // The event reuses the cards' label with a "|seeall" suffix.
                AnalyticsUtility.trackGenericEvent("$topicTag|$analyticsTag|seeall", itemView.context)
                // TYPE_FEATURED opens the featured variant of the suggested-topics screen for topicTag.
                val intent = ActivitySuggestedTopics.getLaunchIntent(itemView.context, ActivitySuggestedTopics.TYPE_FEATURED, topicTag)
                itemView.context.startActivity(intent)
            }
        }
    }

    /**
     * A bare View with no content, used while a topic's article is still null.
     */
    class NoData(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        /**
         * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
         */
        private const val TOPIC_ARTICLE = 1
        private const val TOPIC_END = 2
        private const val NO_DATA = 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TOPIC_ARTICLE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.topics_article_card, parent, false)
                // Cards take 90% of the parent's width at creation time, e.g. a 1000px parent
                // gives 900px cards; the width is not recomputed on rebind.
                val width = (0.9 *parent.width).toInt()
                val params = LinearLayout.LayoutParams(
                    width,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                view.layoutParams = params
                return ArticleCard(view)
            }
            TOPIC_END -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.topics_article_end_card, parent, false)
                val width = (parent.width * 0.9).toInt()
                // The end card has a fixed 130dp height converted to pixels, plus a right margin
                // from resources.
                val height = FrontUtils.dpToPx(parent.context, 130)
                val params = LinearLayout.LayoutParams(width, height)
                params.rightMargin = parent.context.resources.getDimension(R.dimen.featured_topic_article_margin_left).toInt()
                view.layoutParams = params
                return EndCard(featuredTopicsSeeAllText, view)
            }
            else -> {
                return NoData(View(parent.context))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Shadows the map with the entry at this position, which is null for the end card.
        val data = data[position]
        // The end card is checked first; an article card is bound only when an entry exists.
        if (holder is EndCard) {
            holder.bind(topicTag, analyticsTag)
        }  else if (holder is ArticleCard && data != null) {
            holder.bind(data.first, data.second, onTopicFollowListener, topicTag, analyticsTag)
        }
    }

    /**
     * The extra item is the end card. Only keys 0 until the map size are ever shown, since
     * positions run no further.
     */
    override fun getItemCount() = data.count() + 1

    override fun getItemViewType(position: Int): Int {
        val data = data[position]
        // With keys 0..2: position 3 has no entry and becomes TOPIC_END, an entry with null
        // content becomes NO_DATA, and the rest become TOPIC_ARTICLE.
        return when {
            data == null -> TOPIC_END
            data.second == null -> NO_DATA
            else -> TOPIC_ARTICLE
        }
    }

    /**
     * Storing content under an existing key changes that position's type from NO_DATA to
     * TOPIC_ARTICLE; notifyItemChanged makes the RecyclerView rebind it.
     */
    fun update(topic: SuggestedTopic, content: Content?, position: Int) {
        data[position] = Pair(topic, content)
        notifyItemChanged(position)
    }
}
