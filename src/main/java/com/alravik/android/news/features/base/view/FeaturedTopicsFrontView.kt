/*
 * Shows a title over a horizontal carousel of topic cards and fills each card in as its story
 * arrives. requestFeaturedContent copies the chosen topics into SuggestedTopicImpl objects and
 * gives the adapter one entry per position with no story. It then starts one load per topic, and
 * each answer goes to adapter.update with its topic and position. The follow listener reaches the
 * cards only through the adapter that requestFeaturedContent makes, so setTopicFollowListener has
 * to be called before it to take effect.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.configuration.entities.SuggestedTopic
import com.alravik.android.configuration.impl.SuggestedTopicImpl
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.news.R
import com.alravik.android.news.features.base.FeaturedTopicsFrontViewAdapter
import com.alravik.android.news.features.base.news.SectionNewsListViewModel
import com.alravik.android.news.features.base.utils.loadSuggestedTopicContent
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.news.features.my_topics.ManageFollowTopicsActivity

/**
 * The featured topics module of a front: its title over a carousel of a card per topic, with the
 * topic's latest story, and a "see all" card.
 */
class FeaturedTopicsFrontView(context: Context) : LinearLayout(context) {
    private val title: TextView
    private val carousel: RecyclerView
    private var topicFollowListener: ManageFollowTopicsActivity.OnTopicFollowListener? = null

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        inflate(context, R.layout.featured_topics_front_view, this)
        title = findViewById(R.id.topics_title)
        carousel = findViewById(R.id.topics_rv)
        // Horizontal and not reversed, so position 0 is the leftmost card.
        carousel.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    fun setTopicFollowListener(listener: ManageFollowTopicsActivity.OnTopicFollowListener?) {
        topicFollowListener = listener
    }

    /**
     * Shows the module of [data]: its first itemCount topics (all when it is 0 or less), each card
     * filling in when the topic's latest story comes.
     */
    fun requestFeaturedContent(data: SectionNewsListViewModel.NewsListTopicsItem) {
        title.text = data.displayName
        // An itemCount of 3 over 5 topics keeps the first 3, and 0 or less keeps all 5. Only id
        // and displayName are copied into the new topics.
        val topics: List<SuggestedTopic> = data.topics
            .let { if (data.itemCount > 0) it.take(data.itemCount) else it }
            .map { topic -> SuggestedTopicImpl().apply { id = topic.id; displayName = topic.displayName } }
        // Keys run from 0 to n-1 in topic order, so update can put each story at its card's
        // position. A null featuredTopicsTag becomes "featured".
        val adapter = FeaturedTopicsFrontViewAdapter(
            topics.withIndex().associate { (i, topic) -> i to Pair<SuggestedTopic, Content?>(topic, null) }.toMutableMap(),
            data.featuredTopicsTag ?: "featured", data.seeAllText, topicFollowListener,
            ActivityNavigation.getCurrentSection().name)
        carousel.adapter = adapter
        topics.forEachIndexed { position, topic ->
            loadSuggestedTopicContent(context, topic, ContentRetriever.CachePolicy.PREFER_FRESH,
                object : ContentRetrievalListener<Array<Content>> {
                    override fun onResponse(data: Array<Content>) {
                        // A newer requestFeaturedContent puts another adapter on the carousel, and
                        // this identity check drops late answers meant for the old one. Only the
                        // first story counts, and an empty answer passes null.
                        if (carousel.adapter === adapter) adapter.update(topic, data.firstOrNull(), position)
                    }

                    // A failed load leaves the card with no story.
                    override fun onError(e: Exception) = Unit
                })
        }
    }
}
