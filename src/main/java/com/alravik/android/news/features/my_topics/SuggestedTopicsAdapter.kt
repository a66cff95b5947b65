/*
 * Turns two topic lists into one flat RecyclerView list of rows and binds each row to either a
 * heading text or a topic item with a name and a follow button. The constructor builds the rows
 * once. It drops trending topics already suggested and adds the optional headings, and the rows
 * never change after that. Both getItemViewType and onBindViewHolder read that same fixed list.
 * Headings are stored as Int string resource ids and topics as SuggestedTopic, and a row's runtime
 * type alone decides its view type and layout.
 */
package com.alravik.android.news.features.my_topics

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.configuration.entities.SuggestedTopic
import com.alravik.android.news.R
import com.alravik.android.news.features.base.view.FollowTopicButton
import com.alravik.android.news.features.topic_front.ActivityTopic

/**
 * Topics to follow, each with its follow button: [topics], then the [trendingTopics] not among
 * them. [showHeaders] puts a heading over each of the two lists; [isModule] and [isFeatured] name
 * the list in the events the buttons report (a front module's, the featured topics');
 * [opensTopicFront] lets a topic's name open the topic's front.
 */
class SuggestedTopicsAdapter(
    topics: List<SuggestedTopic>?,
    trendingTopics: List<SuggestedTopic>,
    private val isModule: Boolean,
    showHeaders: Boolean,
    private val isFeatured: Boolean,
    private val opensTopicFront: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The rows: a heading's text resource, or a topic. */
    private val rows: List<Any>

    init {
        val suggested = topics.orEmpty()
        // Trending topics that are already suggested are dropped by id, so a topic shows at most
        // once; e.g. suggested [a, b] with trending [b, c] gives topic rows a, b, c.
        val trending = trendingTopics.filter { topic -> suggested.none { it.id == topic.id } }
        rows = mutableListOf<Any>().apply {
            // A heading is added only over a list that is not empty, so a null or empty topics
            // list yields no suggested heading and the trending heading may come first.
            if (showHeaders && suggested.isNotEmpty()) add(R.string.suggested_topics_heading)
            addAll(suggested)
            if (showHeaders && trending.isNotEmpty()) add(R.string.trending_topics_heading)
            addAll(trending)
        }
    }

    /**
     * Worked values: module and featured gives "module|featuredtopics", featured alone
     * "featuredtopics", module alone "module|suggestedtopics", neither "suggestedtopics".
     */
    private val analyticsTag: String
        get() = (if (isModule) "module|" else "") + if (isFeatured) "featuredtopics" else "suggestedtopics"

    override fun getItemCount() = rows.size

    /**
     * There are only two kinds of row, so anything that is not a topic is treated as a heading's
     * Int resource id.
     */
    override fun getItemViewType(position: Int) = if (rows[position] is SuggestedTopic) VIEW_TYPE_TOPIC else VIEW_TYPE_HEADER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == VIEW_TYPE_TOPIC) R.layout.suggested_topic_item else R.layout.suggested_topics_header
        // An anonymous holder is enough because binding looks its views up by id each time; the
        // header layout's root must be a TextView for the cast in onBindViewHolder.
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        // A heading row holds a string resource id, so it is cast to Int and passed to
        // setText(Int); the early return skips the topic views, which the header layout does not
        // have.
        if (row !is SuggestedTopic) {
            (holder.itemView as TextView).setText(row as Int)
            return
        }
        val name = holder.itemView.findViewById<TextView>(R.id.suggested_topic_name)
        name.text = row.displayName
        // The listener captures this row's id and display name, so a tap opens the front of the
        // topic bound at this position.
        if (opensTopicFront) {
            name.setOnClickListener {
                it.context.startActivity(ActivityTopic.getTopicTagIntent(it.context, row.id, row.displayName))
            }
        }
        holder.itemView.findViewById<FollowTopicButton>(R.id.suggested_topic_follow_button)
            .setTopic(row.id, row.displayName, analyticsTag, !isFeatured, null)
    }

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_TOPIC = 1
    }
}
