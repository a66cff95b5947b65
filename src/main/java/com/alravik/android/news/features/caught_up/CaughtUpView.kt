/*
 * Draws one caught-up card by switching visibility among three layouts: an article card, a user
 * education card and an ad card. The pager adapter builds the view, sets the listener, then calls
 * one of setViewData, setUserEd or setAd. setViewData wires up opening the article, sharing and
 * saving. Saving goes through bookmark, which toggles SavedContent and then redraws the icon with
 * updateBookMarkIcon; that method is also called from outside when the saved state changes.
 * updateGreyState and unReadState recolor the text for viewed and unread cards.
 */
package com.alravik.android.news.features.caught_up

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.alravik.android.common.ui.view.FlexGlideImageView
import com.alravik.android.common.ui.view.UnderlineTagTextView
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.R
import com.alravik.android.news.features.article.ActivityArticle
import com.alravik.android.news.features.base.ActivityShare
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.front.FrontContentViewModel
import com.alravik.android.news.features.base.front.FrontUtils
import com.alravik.android.news.features.base.tool_tip.SimpleTooltipUtils
import com.alravik.android.news.features.base.utils.SavedArticlesManager
import com.alravik.android.news.features.base.utils.SharingUtility
import com.alravik.android.news.features.base.view.SavedArticleIcon
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.saved.SavedContent
import com.alravik.android.subscriptions.SubscriptionManager
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView

class CaughtUpView(context: Context?) : LinearLayout(context) {
    /**
     * The layout must be inflated before the properties below run findViewById. Property
     * initializers and init blocks run in source order, so moving this block lower would leave
     * them with no views to find, and they would fail.
     */
    init {
        inflate(context, R.layout.caught_up_item_view, this)
    }

    private var listener: CaughtUpViewListener? = null
    private var headlineView: TextView = findViewById(R.id.title)
    private var chatter: TextView = findViewById(R.id.description)
    private var imageView: FlexGlideImageView = findViewById(R.id.image)
    private var bookmark: SavedArticleIcon = findViewById(R.id.save_icon)
    private var share: ImageView = findViewById(R.id.share)
    private var readMore: UnderlineTagTextView = findViewById(R.id.read_more)
    private var caughtUpContentLayout: CardView = findViewById(R.id.catch_up_item_view)
    private var caughtUpUserEd: CardView = findViewById(R.id.catch_up_user_ed)
    private var title: TextView = findViewById(R.id.user_ed_title)
    private var description: TextView = findViewById(R.id.user_ed_description)
    private var userEdImage: ImageView = findViewById(R.id.user_ed_image)
    private var underline: View = findViewById(R.id.underline)
    private var navTopStories: AppCompatButton = findViewById(R.id.nav_top_stories)
    private var caughtUpAdLayout: CardView = findViewById(R.id.catch_up_ad)
    private var adContainer: FrameLayout = findViewById(R.id.adContainer)

    fun setCaughtUpViewListener(listener: CaughtUpViewListener) {
        this.listener = listener
    }

    fun setViewData(content: Content, contentIds: ArrayList<String>) {
        caughtUpUserEd.visibility = View.GONE
        caughtUpContentLayout.visibility = View.VISIBLE

        caughtUpContentLayout.setOnClickListener {
            launchArticle(content, contentIds)
        }

        // Builds the title, chatter and optional image from the content, using the light theme and
        // the topic front type. The content must be an Article, or the cast throws.
        val model = FrontContentViewModel.Mapper.map(
            content as Article,
            null,
            null,
            context,
            FrontContentViewModel.Theme.THEME_LIGHT,
            FrontContentViewModel.FrontType.TOPIC,
            "4_3"
        )

        headlineView.text = model.title
        // Newlines are stripped so the chatter reads as one run of text.
        chatter.text = model.chatter.replace("\n", "")
        model.image?.let {
            imageView.setImage(it)
        }

        updateBookMarkIcon(content)

        share.setOnClickListener {
            val shareIntent =
                SharingUtility.createShareContentIntent(context, content, ActivityShare.ShareFrom.ARTICLE_BOTTOM)
            context?.startActivity(shareIntent)
        }

        bookmark.setOnClickListener {
            val savedRegistrationTooltipText =
                ApplicationConfiguration.getAppConfig().getSavedRegistrationTooltipText(it.context)
            // Logged-out users first see a create-account tooltip over the icon, but only when the
            // configured tooltip text isn't blank; otherwise the save toggles at once.
            if (!SubscriptionManager.isLoggedIn(it.context) &&
                savedRegistrationTooltipText.isNotBlank()) {
                it?.let { anchor ->
                    SimpleTooltipUtils.showCreateAccountToolTip(
                        anchor.context,
                        savedRegistrationTooltipText,
                        anchor,
                        object : SubscriptionManager.LoginStatusCheckListener {
                            // The save runs once the login check reports back.
                            override fun onComplete() {
                                bookmark(content)
                            }
                        },
                        4,
                        Gravity.TOP
                    )
                }
            } else {
                bookmark(content)
            }
        }

        readMore.setOnClickListener {
            launchArticle(content, contentIds)
        }
    }


    /**
     * Toggles the saved state. A saved id is removed; an unsaved id is added only while
     * SavedContent reports space, and only then are the save analytics sent. With no space nothing
     * changes, and the icon refresh below keeps the icon showing off.
     */
    fun bookmark(content: Content) {
        val contentId = content.id
        if (SavedContent.isFavorite(contentId)) {
            SavedContent.remove(contentId)
            SavedArticlesManager.trackActionUnsaved(context)
        } else if (SavedContent.isSavedArticlesSpaceAvailable(context)) {
            AnalyticsUtility.trackGenericEvent("Saved Article", context)
            AnalyticsUtility.gaArticleSave(context, content)
            SavedContent.put(contentId)
            SavedArticlesManager.trackActionSaved(context)
        }
        updateBookMarkIcon(content)
    }

    fun setUserEd(viewType: Int) {
        caughtUpUserEd.visibility = View.VISIBLE
        caughtUpContentLayout.visibility = View.GONE
        // The adapter sends the intro, normal end and entertainment end types here. The else
        // branch covers the normal end type and any other value, using the generic end title.
        when (viewType) {
            // entertainment end card
            CaughtUpFragment.CAUGHT_UP_ENTERTAINMENT_END_SCREEN -> {
                title.text = resources.getString(R.string.caught_up_entertainment_user_ed_end_card_title)
                description.text = resources.getString(R.string.caught_up_user_ed_end_card_description)
                userEdImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_caught_up_done))
                navTopStories.visibility  = View.VISIBLE
            }
          // front card
          CaughtUpFragment.CAUGHT_UP_INTRO_SCREEN ->{
              title.text  = resources.getString(R.string.caught_up_user_ed_front_card_title)
              description.text = resources.getString(R.string.caught_up_user_ed_front_card_description)
              userEdImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.caught_up_swipe))
              navTopStories.visibility  = View.GONE
          }
            else -> {
                title.text  = resources.getString(R.string.caught_up_user_ed_end_card_title)
                description.text = resources.getString(R.string.caught_up_user_ed_end_card_description)
                userEdImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_caught_up_done))
                navTopStories.visibility  = View.VISIBLE
            }
        }
        // This listener is set on every card, but the button is hidden on the intro card, so it
        // can only fire from end cards.
        navTopStories.setOnClickListener {
            listener?.onTopStoriesButtonClick()
        }
    }

    /**
     * Greys the headline, chatter, read-more text and both underlines to mark a card as viewed;
     * unReadState undoes it.
     */
    fun updateGreyState() {
        headlineView.setTextColor(ContextCompat.getColor(context, R.color.viewed_content_grey))
        chatter.setTextColor(ContextCompat.getColor(context, R.color.viewed_content_grey))
        readMore.setTextColor(ContextCompat.getColor(context, R.color.viewed_content_grey))
        readMore.setUnderLineColor(ContextCompat.getColor(context, R.color.viewed_content_grey))
        underline.setBackgroundColor(ContextCompat.getColor(context, R.color.viewed_content_grey))
    }

    fun unReadState() {
        headlineView.setTextColor(ContextCompat.getColor(context, R.color.white))
        chatter.setTextColor(ContextCompat.getColor(context, R.color.white))
        readMore.setTextColor(ContextCompat.getColor(context, R.color.white))
        // Unread cards keep white text but use accent-colored underlines.
        readMore.setUnderLineColor(ContextCompat.getColor(context, R.color.accent_color))
        underline.setBackgroundColor(ContextCompat.getColor(context, R.color.accent_color))
    }

    private fun launchArticle(content: Content, contentIds: ArrayList<String>) {
        // Only Articles open; any other Content is ignored. The full id list is passed along with
        // the tapped id.
        if (content is Article) {
            val articleLaunchIntent = ActivityArticle.getAssetListLaunchIntent(context, content.id, contentIds, "caughtup")
            context?.startActivity(articleLaunchIntent)
        }
    }

    fun updateBookMarkIcon(content: Content) {
        if (SavedContent.isFavorite(content.id)) {
            bookmark.setImageResource(R.drawable.ic_fave_on)
        } else {
            bookmark.setImageResource(R.drawable.ic_fave_off_white)
        }
    }

    fun setAd(ad: View?) {
        caughtUpUserEd.visibility = View.GONE
        caughtUpContentLayout.visibility = View.GONE
        caughtUpAdLayout.visibility = View.VISIBLE

        // ad must be a non-null AdManagerAdView here, or the cast throws.
        val adManagerAdView = ad as AdManagerAdView
        // page margin on both sides plus 8dp
        val padding = (context.resources.getInteger(R.integer.caught_up_page_margin) * 2) + 8
        // Width is the screen width minus the padding in pixels. With a page margin of 16 the
        // padding is 40 dp; if that converts to 105 px on a 1080 px screen, width is 975 px. The
        // height below then becomes 975 * 13 / 11 = 1152 px, before both values are turned back
        // into dp for the ad size.
        val width = (context.resources.displayMetrics.widthPixels - FrontUtils.dpToPx(context, padding))
        // create custom size of ad and not fixed one to get full bleed for different sizes of screen
        val dpHeight = FrontUtils.pxToDp(context, (width * 13.0f / 11).toInt())
        val dpWidth = FrontUtils.pxToDp(context, width)
        adManagerAdView.setAdSizes(AdSize(dpWidth, dpHeight))

        (adManagerAdView.parent as ViewGroup).removeView(adManagerAdView)
        adContainer.addView(adManagerAdView)
    }

    /**
     * Lets the host react to the top stories button on end cards.
     */
    interface CaughtUpViewListener {
        fun onTopStoriesButtonClick()
    }
}
