/*
 * Holds the feedback prompt's TextView for the adapter to fill; @JvmField lets Java code read it
 * as a plain field.
 */
package com.alravik.android.news.features.article

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.news.R

/** The row at the end of an article that invites the reader to send feedback. */
class FeedbackTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    @JvmField
    val shareFeedbackText: TextView = itemView.findViewById(R.id.share_feedback_text)
}
