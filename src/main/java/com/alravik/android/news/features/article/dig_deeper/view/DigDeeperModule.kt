/*
 * A card view that inflates its own layout and fills it through setData with a heading and one
 * tappable headline per story; LocalContentMatchViewHolder calls setData again on every data
 * change.
 */
package com.alravik.android.news.features.article.dig_deeper.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.R

/** A card within an article that lists more stories to dig deeper into, under a heading. */
class DigDeeperModule @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val heading: TextView
    private val stories: LinearLayout

    init {
        // Attached to this frame, so the lookups below can find the heading and list; they must
        // follow it.
        LayoutInflater.from(context).inflate(R.layout.dig_deeper_module, this, true)
        heading = findViewById(R.id.dig_deeper_heading)
        stories = findViewById(R.id.dig_deeper_stories)
    }

    /** Lists the headlines of [contents] under [headingText]; a tap on one goes to [onStoryClicked]. */
    fun setData(headingText: String, contents: List<Content>, onStoryClicked: (Content) -> Unit) {
        heading.text = headingText
        // Clears rows of an earlier call so repeated calls don't stack headlines.
        stories.removeAllViews()
        val inflater = LayoutInflater.from(context)
        for (content in contents) {
            val story = inflater.inflate(R.layout.dig_deeper_story, stories, false) as TextView
            story.text = content.headline
            // Each listener captures its own story.
            story.setOnClickListener { onStoryClicked(content) }
            stories.addView(story)
        }
    }
}
