/*
 * Lays out related tags as clickable chips in a flow layout, keeping only tags that have display
 * text and a type that is enabled. A click on a TOPIC_TAG chip opens the topic screen with a
 * shared-element transition and reflow-text extras taken from the chip's text view.
 */
package com.alravik.android.news.features.base.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat

import com.alravik.android.configuration.entities.Environment
import com.alravik.android.news.R
import com.alravik.android.news.features.base.FlowLayout
import com.alravik.android.news.features.base.ReflowText
import com.alravik.android.news.features.base.RelatedTagModel
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.news.features.configuration.ApiEnvironmentManager
import com.alravik.android.news.features.topic_front.ActivityTopic

class RelatedTagsView : FlowLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun setTags(tags: List<RelatedTagModel>) {
        // Clearing first makes each call replace the previous tags rather than add to them.
        removeAllViews()
        val apiEnvironment = ApiEnvironmentManager.getApiEnvironment(context)
        for (tag in tags) {
            val displayText = tag.displayText
            // Null or empty display text skips the tag, as does a type that isTagTypeConfigured
            // rejects.
            if (!displayText.isNullOrEmpty()) {
                if (isTagTypeConfigured(apiEnvironment, tag.tagType)) {
                    val tagView = TagView(context)
                    tagView.text = tag.displayText
                    tagView.setColor(
                        ContextCompat.getColor(
                            context,
                            R.color.navigation_news_color
                        )
                    )
                    tagView.setOnClickListener(OnTagClickListener(tag))
                    addView(tagView)
                }
            }
        }
    }

    /**
     * True when no tag passed the filters, which includes after an empty list.
     */
    val isEmpty: Boolean
        get() = childCount == 0

    private fun isTagTypeConfigured(
        environment: Environment,
        tagType: ActivityTopic.Type
    ): Boolean {
        // TOPIC_TAG chips appear only while following topics is enabled; UNKNOWN chips never
        // appear.
        return when (tagType) {
            ActivityTopic.Type.TOPIC_TAG -> Utils.isFollowTopicsEnabled(context)
            ActivityTopic.Type.UNKNOWN -> false
        }
    }

    private class OnTagClickListener(private val model: RelatedTagModel) :
        View.OnClickListener {
        override fun onClick(view: View) {
            val intent: Intent? = when (model.tagType) {
                ActivityTopic.Type.TOPIC_TAG -> ActivityTopic.getTopicTagIntent(
                    view.context,
                    model.urlText,
                    model.displayText
                )
                // No intent, so the click does nothing.
                ActivityTopic.Type.UNKNOWN -> null
            }
            if (intent != null) {
                // Looked up inside the clicked chip; ReflowText packs this text view's details
                // into the intent's extras.
                val tagTextView = view.findViewById<TextView>(R.id.tag_text)
                ReflowText.addExtras(intent, ReflowText.ReflowableTextView(tagTextView))
                // The cast requires the chip to have been created with an Activity context;
                // otherwise it throws ClassCastException.
                val activity = view.context as Activity
                // The chip is the shared element under this transition name, which the destination
                // must also use to match it.
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    activity,
                    view,
                    "actionBarTitleTransition"
                )
                view.context.startActivity(intent, options.toBundle())
            }
        }
    }
}
