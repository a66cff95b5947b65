/*
 * Stateless helpers that fill the article screen's views from article data: headline sizing from
 * the topper and current theme, the follow-topic row with an optional coachmark tooltip, and the
 * image, video and gallery asset blocks. Each configure method takes views the caller has already
 * inflated and makes the relevant block visible. Where there is something to tap, it attaches
 * click listeners that either forward to the caller's ArticleViewListener or start the topic
 * screen. Only configureView returns anything: the tooltip it created, or null.
 */
package com.alravik.android.news.features.article.utils

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.alravik.android.common.ui.view.FlexGlideImageView
import com.alravik.android.common.ui.view.UnderlineTagTextView
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.content.news.articles.entities.Video
import com.alravik.android.news.R
import com.alravik.android.news.entities.Topper
import com.alravik.android.news.features.article.ArticleAdapter
import com.alravik.android.news.features.article.view.ArticleHeadlineView
import com.alravik.android.news.features.article.view.ArticleImageView
import com.alravik.android.news.features.base.Themes
import com.alravik.android.news.features.base.front.FrontUtils
import com.alravik.android.news.features.base.tool_tip.SimpleTooltip
import com.alravik.android.news.features.base.utils.getFollowableTopic
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.news.features.base.view.AssetCaptionTextView
import com.alravik.android.news.features.base.view.FollowTopicButton
import com.alravik.android.news.features.base.view.IconButton
import com.alravik.android.news.features.base.view.InlineViewPager
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.features.topic_front.ActivityTopic

object ArticlePlusUtils {
    /**
     * Uses the stored theme name when there is one and the default theme otherwise; Themes.valueOf
     * throws IllegalArgumentException if the stored name matches no constant.
     */
    private fun getTheme(context: Context): Themes {
        return if (PreferencesManager.getThemeString(context) != null) {
            Themes.valueOf(PreferencesManager.getThemeString(context))
        } else {
            Themes.getDefaultTheme()
        }
    }

    @JvmStatic
    fun configureHeadlineSpacing(headline: ArticleHeadlineView, topper: Topper) {
        val fontSize: Int
        val lineSpace: Int
        // The isTablet resource picks which pair of topper font values applies. The size then goes
        // through the theme's getArticleTextSize and the extra line spacing through
        // FrontUtils.toSp before either reaches the view.
        if (headline.resources.getBoolean(R.bool.isTablet)) {
            fontSize = topper.headlineFont.tabletFontSize.toInt()
            lineSpace = topper.headlineFont.tabletLineSpaceExtra.toInt()
        } else {
            fontSize = topper.headlineFont.phoneFontSize.toInt()
            lineSpace = topper.headlineFont.phoneLineSpaceExtra.toInt()
        }
        headline.setTextSize(getTheme(headline.context).getArticleTextSize(headline.context, fontSize))
        headline.setLineSpacing(FrontUtils.toSp(lineSpace, headline.context), 1.0f)
    }

    @JvmStatic
    fun configureView(itemView: View, article: Article, preConditionClickListener: FollowTopicButton.PreConditionClickListener, paywallBlockerShown:Boolean, showToolTip:Boolean): SimpleTooltip? {
        val topLine = itemView.findViewById<View>(R.id.follow_topic_top_line)
        val bottomLine = itemView.findViewById<View>(R.id.follow_topic_bottom_line)
        topLine.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.follow_topic_line_color))
        bottomLine.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.follow_topic_line_color))
        // When no followable topic is found, the name and button are hidden, but the two divider
        // lines keep their color and stay visible.
        val topic = getFollowableTopic(itemView.context, article.relatedTopics)
        var tooltip: SimpleTooltip? = null
        val topicName = itemView.findViewById<UnderlineTagTextView>(R.id.follow_topic_name)
        val followButton = itemView.findViewById<FollowTopicButton>(R.id.follow_topic_button)
        if (topic != null) {
            topicName.text = topic.displayName
            topicName.setOnClickListener {
                // The intent is built with the application context but started from the view's own
                // context.
                val intent: Intent = ActivityTopic.getTopicTagIntent(topicName.context.applicationContext, topic.id, topic.displayName)
                topicName.context.startActivity(intent)
            }
            followButton.setTopic(topic.id, topic.displayName, "topic", false, preConditionClickListener)
            if (showToolTip) {
                tooltip = SimpleTooltip.Builder(itemView.context)
                    .anchorView(followButton)
                    .text(itemView.context.getString(R.string.cm_article_description, article.primaryTag?.displayName))
                    .gravity(Gravity.TOP)
                    .build()
                // Shown 200 ms later on the main looper rather than right away, while the tooltip
                // object is returned at once, so the caller holds it before it appears.
                Handler(Looper.getMainLooper()).postDelayed({
                    try {
                        tooltip?.show()
                    } catch (e: IllegalArgumentException) {
                        //Suppress bad view etc...
                    }
                }, 200)
                // The coachmark is marked seen as soon as the tooltip is scheduled, even if the
                // later show call throws and is swallowed.
                PreferencesManager.setCoachmarkArticleSeen(itemView.context, true)
            }
        } else {
            topicName.visibility = View.GONE
            followButton.visibility = View.GONE
        }
        return tooltip
    }

    @JvmStatic
    fun configureImageAsset(image: Image, imageView: ArticleImageView, listener: ArticleAdapter.ArticleViewListener) {
        // The image description doubles as accessibility text, and a tap passes both the tapped
        // view and the image to the listener.
        imageView.visibility = View.VISIBLE
        imageView.contentDescription = image.description
        imageView.setImageClickListener { v: View? -> listener.onImageClicked(v, image) }
        imageView.displayImageCredit()
    }

    @JvmStatic
    fun configureVideoAsset(video: Video, videoView: View, itemView: View, article: Article, listener: ArticleAdapter.ArticleViewListener
    ) {
        videoView.visibility = View.VISIBLE
        val imgView = videoView.findViewById<FlexGlideImageView>(R.id.img_video_thumb)
        imgView.setImageUrl(video.videostill)
        imgView.setDegradation(0.7f)
        imgView.setOnClickListener { v: View? -> listener.onVideoClicked(v, video, article) }
        // Builds screen-reader text of the form "Video with <headline> length <spoken time>".
        imgView.contentDescription = "Video" + " with " + video.headline + " length " + Utils.getTalkbackTime(video.length)
        val playView = videoView.findViewById<IconButton>(R.id.aux_info_container)
        playView.setData(
            ResourcesCompat.getDrawable(itemView.resources, R.drawable.ic_video_white, itemView.context.theme),
            "Play | " + Utils.formatVideoLength(video.length))
        val videoDescription = videoView.findViewById<AssetCaptionTextView>(R.id.video_description)
        videoDescription.text = video.shortDescription
        val showCaption = videoView.findViewById<LinearLayout>(R.id.showCaption)
        // With a description, tapping the show-caption row hides the row and reveals the text, and
        // nothing hides the text again; without one, the row is hidden.
        if (video.hasDescription()) {
            showCaption.setOnClickListener { v: View? ->
                showCaption.visibility = View.GONE
                videoDescription.visibility = View.VISIBLE
            }
        } else {
            showCaption.visibility = View.GONE
        }
        // The title is looked up in itemView, not in videoView.
        val title = itemView.findViewById<TextView>(R.id.video_title)
        title.text = video.headline
    }

    /**
     * Only makes the block visible and sets its label and headline; the pager's pages are not
     * filled here.
     */
    @JvmStatic
    fun configureGalleryAsset(gallery: AssetGallery, galleryView: View) {
        galleryView.visibility = View.VISIBLE
        val galleryList = galleryView.findViewById<InlineViewPager>(R.id.inlineGallery)
        val title = galleryView.findViewById<TextView>(R.id.title)
        galleryList.contentDescription = "Gallery"
        title.text = gallery.headline
    }
}
