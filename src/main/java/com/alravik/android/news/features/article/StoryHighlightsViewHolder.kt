/*
 * Fills the highlights list once, when the holder is created, so it shows the list it was built
 * with and has no bind step.
 */
package com.alravik.android.news.features.article

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.news.R

/** The story highlights row near the top of an article: one line per highlight. */
class StoryHighlightsViewHolder(itemView: View, highlights: List<String>) : RecyclerView.ViewHolder(itemView) {
    init {
        val list: LinearLayout = itemView.findViewById(R.id.story_highlights_list)
        val inflater = LayoutInflater.from(itemView.context)
        for (highlight in highlights) {
            // Inflated against the list but not attached, so the LinearLayout's parameters apply
            // before addView.
            val line = inflater.inflate(R.layout.story_highlights_item, list, false) as TextView
            line.text = highlight
            list.addView(line)
        }
    }
}
