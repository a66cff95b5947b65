/*
 * A vertical row, inflated from its own layout, that a RecyclerView shows on a front. Callers call
 * updateCatchUpCount to show it with the unread count, collapse to hide it, and setListener to
 * handle taps on the whole row. Showing and collapsing both change visibility and height, so each
 * undoes the other.
 */
package com.alravik.android.news.feature.foryou.catchup.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.news.R

/**
 * The Caught Up row of a front: invites the reader into the day's Caught Up deck, with how many of
 * its stories are unread, or that all are read.
 */
class FrontCaughtUpView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val count: TextView

    init {
        orientation = VERTICAL
        // RecyclerView layout params are set up front so the view can be added as a list item;
        // updateCatchUpCount and collapse later change only their height.
        layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.front_caught_up_view, this, true)
        count = findViewById(R.id.caught_up_count)
    }

    fun updateCatchUpCount(unread: Int) {
        visibility = VISIBLE
        layoutParams = layoutParams.apply { height = LayoutParams.WRAP_CONTENT }
        // Any count above zero goes into the unread string, so 3 formats that string with 3. Zero
        // or less shows the all-read text.
        count.text = if (unread > 0) resources.getString(R.string.front_caught_up_unread, unread)
        else resources.getString(R.string.caught_up_all_read)
    }

    /** Hides the row. */
    fun collapse() {
        visibility = GONE
        // A height of 0 together with GONE keeps the row from taking space. Assigning layoutParams
        // again makes the view lay out anew.
        layoutParams = layoutParams.apply { height = 0 }
    }

    fun setListener(listener: (View) -> Unit) {
        setOnClickListener(listener)
    }
}
