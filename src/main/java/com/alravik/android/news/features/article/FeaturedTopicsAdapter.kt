/*
 * Builds a horizontal list of featured topic cards followed by one "see all" end card. Because
 * each position is its own view type, a holder is only reused for the same position, so all
 * topic-specific wiring (name, follow button, tap to open the topic) is done once in
 * onCreateViewHolder. onBindViewHolder then fills in the article image and headline from
 * contentList, which is keyed by topic position, and swaps the shimmer placeholder for the card
 * layout. The end card's tap handler is set at bind time and opens the featured suggested-topics
 * screen.
 */
package com.alravik.android.news.features.article

import android.content.Context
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

import java.util.HashMap

class FeaturedTopicsAdapter(private val context: Context, val topicList: List<SuggestedTopic>,
                       val topicTag: String, val featuredTopicsSeeAllText: String,
                       val contentList: HashMap<Int, Content>,
                       val onTopicFollowListener: ManageFollowTopicsActivity.OnTopicFollowListener?,
                       val analyticsTag:String)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * viewType equals the position, so it indexes topicList directly; with 3 topics, types 0 to 2
     * are topic cards and type 3 is the end card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The item after the last topic is the "see all" end card
        if (viewType >= topicList.size) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.topics_article_end_card, parent, false)
            // The card is 90% of the parent width, so a 400 px parent gives a 360 px card; the end
            // card also gets a fixed 130dp height.
            val widthLayoutParams = LinearLayout.LayoutParams((parent.width * 0.90).toInt(),
                    FrontUtils.dpToPx(context, 130))
            widthLayoutParams.leftMargin = FrontUtils.dpToPx(context, 8)
            widthLayoutParams.rightMargin = context.resources.getDimension(R.dimen.featured_topic_article_margin_left).toInt()
            val offlineSwitchButton = view.findViewById(R.id.featured_topic_button) as UnderlineTagTextView
            offlineSwitchButton.text = featuredTopicsSeeAllText
            view.layoutParams = widthLayoutParams
            return ArticleAdapter.ViewHolder(view)
        }

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.topics_article_card, parent, false)
        val widthLayoutParams = LinearLayout.LayoutParams((parent.width * 0.90).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT)

        // Only cards after the first get the 8dp left margin, so the first card lines up with the
        // start of the list.
        if (viewType > 0) {
            widthLayoutParams.leftMargin = FrontUtils.dpToPx(context, 8)
        }

        view.layoutParams = widthLayoutParams
        // This index is in range because the end-card branch has already returned for any viewType
        // >= topicList.size.
        val topic = topicList[viewType]

        view.findViewById<TextView>(R.id.suggested_topic_name).text = topic.displayName
        // The analytics label joins topicTag and analyticsTag with a pipe, the same label the tap
        // event below reports.
        view.findViewById<FollowTopicButton>(R.id.suggested_topic_follow_button).setTopic(topic.id,
                topic.displayName, "$topicTag|$analyticsTag", false, null)
        view.findViewById<FollowTopicButton>(R.id.suggested_topic_follow_button).setOnTopicFollowListener(onTopicFollowListener)

        // The shimmer runs from creation and is stopped only in onBindViewHolder once content for
        // this position exists.
        view.findViewById<ShimmerFrameLayout>(R.id.shimmer).startShimmer()

        view.setOnClickListener {
            AnalyticsUtility.gaModuleArticleTap(context,"$topicTag|$analyticsTag", null, null)
            val topicTagIntent = ActivityTopic.getTopicTagIntent(context, topic.id, topic.displayName)
            context.startActivity(topicTagIntent)
        }
        return ArticleAdapter.ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The extra item is the end card, so an empty topicList still shows that card alone.
        return topicList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Using the position as the type keeps a holder wired for one topic from being rebound to
        // another.
        return position
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView

        // The end card has no content to bind; it only gets its click handler, which logs a
        // "seeall" event before launching.
        if (position == topicList.size) {
            holder.itemView.setOnClickListener {
                AnalyticsUtility.trackGenericEvent("$topicTag|$analyticsTag|seeall", context)
                val launchIntent = ActivitySuggestedTopics.getLaunchIntent(context, ActivitySuggestedTopics.TYPE_FEATURED, topicTag)
                context.startActivity(launchIntent)
            }
            return
        }

        // Content is looked up by topic position. A missing key
        // yields null and the card stays in its loading state.
        val content = if (contentList.containsKey(position)) {
            contentList[position]
        } else {
            null
        }

        if (content != null) {

            view.findViewById<ShimmerFrameLayout>(R.id.shimmer).stopShimmer()
            view.findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.card_layout).visibility = View.VISIBLE

            // The content is mapped with a light theme and home front type only to resolve its
            // image; the headline below is taken from the raw content.
            val article = FrontContentViewModel.Mapper.map(content, null, null, context,
                    FrontContentViewModel.Theme.THEME_LIGHT, FrontContentViewModel.FrontType.HOME)
            val imageView = view.findViewById<FlexGlideImageView>(R.id.topic_article_image)

            // An already resolved image is used first, and the image URL is the fallback when it
            // is absent.
            if (article.image != null) {
                imageView.setImage(article.image!!)
            } else {
                imageView.setImageUrl(article.imageUrl)
            }

            view.findViewById<TextView>(R.id.topic_article_headline).text = content.headline
        }
    }

}
