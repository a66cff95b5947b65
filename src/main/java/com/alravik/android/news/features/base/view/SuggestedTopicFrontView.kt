/*
 * A plain text view that only holds a FollowTopicButton reference; nothing in this class reads it.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView

/** A topic chip of the suggested topics module, with the follow button its tap works through. */
class SuggestedTopicFrontView(context: Context) : AppCompatTextView(context) {
    /**
     * Null until it is assigned.
     */
    var followTopicButton: FollowTopicButton? = null
}
