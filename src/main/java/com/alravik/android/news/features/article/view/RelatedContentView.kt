/*
 * A tappable tile for one related story, inflated into this FrameLayout. setArticle and setAsset
 * both go through show. show fills the picture, headline and time, and installs a click action
 * that logs an analytics tap, reports the tile's position and opens the story by id. The section
 * and listener are read only when the tap happens, so they may be set before or after the content.
 */
package com.alravik.android.news.features.article.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.alravik.android.common.ui.view.FlexGlideImageView
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Asset
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.news.features.standalone.ActivityStandaloneNews

/**
 * A related story at the end of an article: its picture, headline and time. A tap opens the story
 * and tells the click listener which of the related stories (by position) was tapped.
 */
class RelatedContentView(context: Context) : FrameLayout(context) {

    /** Hears which related story was tapped. */
    fun interface RelatedContentClickListener {
        fun clicked(index: Int)
    }

    private var currentSection: String? = null
    private var clickListener: RelatedContentClickListener? = null
    private val image: FlexGlideImageView
    private val headline: TextView
    private val timestamp: TextView

    init {
        // attachToRoot true puts the layout's views directly under this FrameLayout, so the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.related_content_view, this, true)
        image = findViewById(R.id.related_image)
        headline = findViewById(R.id.related_headline)
        timestamp = findViewById(R.id.related_timestamp)
    }

    fun setCurrentSection(section: String?) {
        currentSection = section
    }

    fun setClickListener(listener: RelatedContentClickListener?) {
        clickListener = listener
    }

    fun setArticle(article: Article, position: Int) = show(article, position)

    fun setAsset(asset: Asset, position: Int) = show(asset, position)

    private fun show(content: Content, position: Int) {
        image.setImage(content.promoImage)
        headline.text = content.headline
        // A null result from the formatter shows as empty text.
        timestamp.text = Utils.getFrontTimeStamp(content.dateModified) ?: ""
        // Each show replaces the previous click action, so a reused tile opens only the story it
        // was last given.
        setOnClickListener {
            // The analytics label joins "related" with the section; for example, section "sports"
            // gives "related|sports".
            AnalyticsUtility.gaModuleArticleTap(context, "related|$currentSection", content, null)
            // The listener hears of the tap before the new screen starts; with no listener, the
            // story still opens.
            clickListener?.clicked(position)
            context.startActivity(ActivityStandaloneNews.getRelatedArticleLaunchIntent(context, content.id))
        }
    }
}
