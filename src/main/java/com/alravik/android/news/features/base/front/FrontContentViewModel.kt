package com.alravik.android.news.features.base.front

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.content.news.articles.entities.Topic
import com.alravik.android.content.news.articles.entities.Video
import com.alravik.android.news.R
import com.alravik.android.news.features.base.SectionEnum
import com.alravik.android.news.features.base.utils.OpinionLabeling
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import java.util.Locale

/**
 * What a front's card shows of a piece of content: its title, hat (top info) and the colour of
 * the hat, its topic, picture, content-type icon and time.
 */
class FrontContentViewModel {
    /** The id of the card's content, whose saved state the card's save button shows. */
    var contentId: String? = null
    var title: String? = null

    /** The content's short summary, shown under the title on cards that have room for it. */
    var chatter: String = ""
    var topInfo: String? = null
    var topic: Topic? = null

    /** A label after the hat, such as the subscribers' label on premium content. */
    var appendedTopInfo: String? = null

    @ColorInt
    var accentColor: Int = 0

    @ColorInt
    var appendedAccentColor: Int = 0

    /** The card is on a dark background, so the hat is drawn in the inverted text colour. */
    var invertTheme = false
    var image: Image? = null
    var imageUrl: String = ""

    /** The content API marks no content live, so no card shows as live. */
    var isLive = false

    /** The icon of the content's type (videos have one), or [NO_CONTENT_TYPE_ICON]. */
    @DrawableRes
    var contentTypeIcon: Int = NO_CONTENT_TYPE_ICON
    var time: String? = null

    /** The card's number in a numbered list (the popular stories), or -1 for none. */
    var position: Int = -1

    enum class Theme {
        THEME_LIGHT,
        THEME_DARK
    }

    enum class FrontType {
        HOME,
        MEDIA,
        SAVED_CONTENT,
        TOPIC
    }

    object Mapper {
        /**
         * The card of [content] on a front of [frontType]: its front headline and picture when the
         * front gives them, else the content's own; the picture cropped to
         * [heightToWidthRatioString] (such as "16_9").
         */
        @JvmStatic
        @JvmOverloads
        fun map(
            content: Content,
            frontHeadline: String?,
            promoImage: Image?,
            context: Context,
            theme: Theme,
            frontType: FrontType = FrontType.HOME,
            heightToWidthRatioString: String = "16_9"
        ): FrontContentViewModel = FrontContentViewModel().also { model ->
            model.contentId = content.id
            model.title = frontHeadline ?: content.headline
            model.chatter = content.description.orEmpty()
            getTopInfo(context, content, model)
            // Topic fronts name the topic in the hat; other fronts name the section only.
            model.topic = if (frontType == FrontType.TOPIC) content.primaryTag else null
            model.invertTheme = theme == Theme.THEME_DARK
            model.image = promoImage ?: content.promoImage
            model.imageUrl = model.image?.let { it.getCrop(heightToWidthRatioString) ?: it.url }.orEmpty()
            model.contentTypeIcon = if (content is Video) R.drawable.ic_content_video else NO_CONTENT_TYPE_ICON
            model.time = Utils.getFrontTimeStamp(content.dateModified ?: content.dateCreated)
        }

        /** The card of [content] numbered [position] in a list of popular stories. */
        @JvmStatic
        fun map(content: Content, frontHeadline: String?, promoImage: Image?, context: Context, theme: Theme,
                position: Int): FrontContentViewModel =
            map(content, frontHeadline, promoImage, context, theme).also { it.position = position }

        /**
         * Sets [model]'s hat for [content] and its colour, and returns the hat: the opinion or
         * columnist label when the content has one, else the content's section; a premium story
         * gets "FOR SUBSCRIBERS" after it when the configuration shows that hat.
         */
        @JvmStatic
        fun getTopInfo(context: Context, content: Content, model: FrontContentViewModel): String? {
            val classification = content.classification
            val section = SectionEnum.toUpperCaseValueOf(classification?.section, context)
            model.topInfo = OpinionLabeling.getFrontLabel(content)
                ?: classification?.displayName?.takeIf { it.isNotBlank() }?.uppercase(Locale.ROOT)
            model.accentColor = ContextCompat.getColor(context, section.navHighlightColor)
            if (content.isPremiumContent && ApplicationConfiguration.getAppConfig(context).isForSubscribersHatEnabled) {
                model.appendedTopInfo = context.getString(R.string.top_info_premium_label)
                model.appendedAccentColor = ContextCompat.getColor(context, R.color.premium_content_module_header_color)
            }
            return model.topInfo
        }

        /** The colour of hat [topInfo]: the opinion colour for an opinion hat, else [accentColor]. */
        @JvmStatic
        @ColorInt
        fun getAccentColor(@ColorInt accentColor: Int, topInfo: String?, context: Context): Int =
            if (topInfo != null && OpinionLabeling.show(context, topInfo, true)) {
                ContextCompat.getColor(context, R.color.navigation_opinion_color)
            } else {
                accentColor
            }
    }

    companion object {
        const val NO_CONTENT_TYPE_ICON = -10
    }
}
