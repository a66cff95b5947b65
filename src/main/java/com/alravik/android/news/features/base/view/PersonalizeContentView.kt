/*
 * Shows one content module as a card list that starts as a shimmer placeholder and becomes a
 * filled RecyclerView once contents arrive. Callers set up the header first (title, divider
 * colour, topic, section link, "view all" and "manage"), then call showContents. showContents
 * records the content ids, hides the shimmer, picks the background and layout, and installs a
 * PersonalizeContentAdapter with this view as its click listener. Taps on cards come back here and
 * launch the article, video or gallery screens. The id list and cst are passed along so the
 * article screen can page through the module's items.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.alravik.android.ads.getPlayerTypePromo
import com.alravik.android.common.ui.view.GlideImageView
import com.alravik.android.common.ui.view.ModuleDivider
import com.alravik.android.common.ui.view.UnderlineTagTextView
import com.alravik.android.configuration.entities.FollowableTopicConfig
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Video
import com.alravik.android.extensions.unwrap
import com.alravik.android.news.R
import com.alravik.android.news.features.article.ActivityArticle
import com.alravik.android.news.features.base.PersonalizeContentAdapter
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.news.SectionNewsListFragment
import com.alravik.android.news.features.base.utils.SectionUtils
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.news.features.gallery_pager.ActivityGallery
import com.alravik.android.news.features.topic_front.ActivityTopic
import com.alravik.android.news.features.video.ActivityVideo

import java.util.Locale

/**
 * This is a generalized view for showing personalized modules that contain a list of content items.
 * It uses the [PersonalizeContentAdapter].
 **/
class PersonalizeContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    var cst: String? = null
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), PersonalizeContentAdapter.ContentClickListener {

    private val divider: ModuleDivider
    private val recyclerView: RecyclerView
    val closeButton: ImageView
    val title: UnderlineTagTextView
    private val topic: UnderlineTagTextView
    private val subtitle: TextView

    val viewAll: TextView
    val manage: TextView

    private val container: ShimmerFrameLayout
    /**
     * Stays null until setAnalyticsTag is called, and a null tag is written as the text "null"
     * into the swipe and module event strings, so set it before showContents.
     */
    private var analyticsTag: String? = null
    /**
     * Holds the ids in the same order as the adapter's contents, so a tapped item's id can be
     * located in it by the article screen.
     */
    private val contentIds = ArrayList<String>()

    /**
     * Used for the title colour when setDividerColor receives null or a colour without text
     * colour.
     */
    @ColorRes
    private val textColorFallback: Int = R.color.standard_prominent_text_color
    val logo: GlideImageView

    init {
        // The layout must be inflated before any findViewById below, or every lookup would find
        // nothing.
        View.inflate(context, R.layout.personalized_content, this)
        divider = findViewById(R.id.divider)
        recyclerView = findViewById(R.id.content_rv)
        closeButton = findViewById(R.id.close)
        title = findViewById(R.id.title)
        title.setUnderLineColor(Color.TRANSPARENT)
        viewAll = findViewById(R.id.view_all)
        logo = findViewById(R.id.logo)
        topic = findViewById(R.id.topic)
        subtitle = findViewById(R.id.subtitle)
        manage = findViewById(R.id.manage)

        // Horizontal by default; showContents swaps in a vertical manager for trending modules and
        // does not switch back.
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // One swipe event is sent each time scrolling comes to rest, so a fling counts
                // once, not per scrolled pixel.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    AnalyticsUtility.trackGenericEvent("module|$analyticsTag|swipe", context)
                }
            }
        })

        // Full width and height wrapping the cards, given as LinearLayout params for a vertical
        // list of modules.
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        container = findViewById(R.id.shimmer)
        // Shimmer keeps running until showContents stops and hides it, so a module that never
        // receives contents stays a placeholder.
        container.startShimmer()
    }

    fun setTitle(title: String) {
        this.title.text = title
    }

    fun setDividerColor(color: ModuleDivider.Color?) {
        divider.color = color
        // The title colour follows the divider colour, so modules with different dividers get
        // matching title text.
        title.setTextColor(ContextCompat.getColor(context, color?.textColorRes ?: textColorFallback))
    }

    /**
     * Both links are made visible and forward to the fragment's listener, with no tracking done
     * here.
     */
    fun setClickableViews(clickListener: SectionNewsListFragment.SectionNewsListClickListener) {
        viewAll.setOnClickListener { clickListener.onViewAllTopicsClicked() }
        viewAll.visibility = VISIBLE

        manage.setOnClickListener { clickListener.onManageTopicsClicked() }
        manage.visibility = VISIBLE
    }

    fun setAnalyticsTag(tag: String) {
        analyticsTag = tag
    }

    fun setTopic(topic: FollowedTopic) {
        this.topic.text = topic.displayName
        // The listener captures the topic passed in, so calling again replaces both the text and
        // the destination.
        this.topic.setOnClickListener {
            val topicTagIntent = ActivityTopic.getTopicTagIntent(context, topic.id, topic.displayName)
            context.startActivity(topicTagIntent)
        }
        this.topic.visibility = VISIBLE
    }

    /**
     * Hides the close button and shows subtitle and "view all"; showContents may hide "view all"
     * again when no front is given.
     */
    fun showTrendingViews() {
        subtitle.visibility = VISIBLE
        closeButton.visibility = GONE
        viewAll.visibility = VISIBLE
    }


    fun showContents(
        contents: List<Content>,
        itemTypes: List<Int>,
        topic: FollowedTopic?,
        isFront: Boolean = true,
        numberedCards: Boolean,
        sectionLink: String?,
        viewAllFront: NavModule?,
        isTrending: Boolean = false
    ) {
        // Sent on every call, so refreshing a module's contents logs another module event.
        AnalyticsUtility.trackGenericEvent("module|$analyticsTag", context)
        // Runs before the trending branch; with isTrending true the title gets no underline and no
        // click action.
        sectionLink?.let { this.setSectionLink(it, isTrending) }
        contentIds.clear()
        contents.forEach {
            // Ids are replaced on every call, so the list only holds the ids of the current
            // contents. The article and gallery screens later page
            // through this list.
            contentIds.add(it.id)
        }
        container.stopShimmer()
        container.visibility = GONE
        // The trending flag chooses between two drawables, applied through rootView rather than
        // this view directly.
        rootView.background = ContextCompat.getDrawable(
            context,
            if (isTrending) R.drawable.bg_trending_color else R.drawable.headline_module_background_gradient
        )

        // Trending modules show their items in a vertical list
        if (isTrending) {
            // The LinearLayoutManager default is vertical, so trending items stack down the
            // screen.
            recyclerView.layoutManager = LinearLayoutManager(context)
            if (viewAllFront != null) {
                viewAll.setOnClickListener {
                    AnalyticsUtility.gaNavigateToSection(context, viewAllFront.name, null)
                    (context.unwrap() as ActivityNavigation).navigateToSection(section = viewAllFront, isFromEdgeSince = false)
                }
            }
            if (viewAllFront == null) {
                viewAll.visibility = GONE
            }
        }
        // Only the last six types are kept: with eight types, indices 2 to 7 remain; with four,
        // all four are kept.
        val filteredItemType = itemTypes.takeLast(6)
        recyclerView.adapter = PersonalizeContentAdapter(
            context, contents, filteredItemType, topic, analyticsTag, isFront, this, numberedCards, viewAllFront
        )
        // The adapter is new, so it starts with the full list anyway; this call just repeats a
        // full refresh.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun setForegroundGravity(foregroundGravity: Int) {
        super.setForegroundGravity(foregroundGravity)
    }

    override fun onArticleClicked(article: Article, position: Int, analyticsTag: String?) {
        // Analytics positions are 1-based: the first card (position 0) is reported as 1.
        analyticsTag?.let { AnalyticsUtility.gaModuleArticleTap(context, it, article, position + 1) }
        // For tag "top" and position 2 this gives "module|top|[3]"; the tag is put in before
        // formatting.
        val string = String.format(Locale.US, "module|$analyticsTag|[%d]", position + 1)
        // The full id list goes with the tapped id so the article screen can move to neighbouring
        // items of this module.
        val launchIntent = ActivityArticle.getAssetListLaunchIntent(context, article.id, contentIds, cst)
        context.startActivity(launchIntent)
    }

    override fun onVideoClicked(video: Video, position: Int, analyticsTag: String?) {
        analyticsTag?.let { AnalyticsUtility.gaModuleArticleTap(context, it, video, position + 1) }
        val string = String.format(Locale.US, "module|$analyticsTag|[%d]", position + 1)
        // The video's own section, not the module's, is passed on as the launching section.
        val launchingSection = video.classification.section
        val intent = ActivityVideo.getExternalIntentForPersonalizeModule(
            context,
            video,
            launchingSection,
            -1,
            null,
            string,
            getPlayerTypePromo(context)
        )
        context.startActivity(intent)
    }

    override fun onGalleryClicked(gallery: AssetGallery, position: Int, analyticsTag: String?) {
        analyticsTag?.let { AnalyticsUtility.gaModuleArticleTap(context, it, gallery, position + 1) }
        val string = String.format(Locale.US, "module|$analyticsTag|[%d]", position + 1)
        // Tablets open the gallery screen, phones open the article view
        val intent = if (resources.getBoolean(R.bool.isTablet)) {
            ActivityGallery.getLaunchIntentForPersonalizeModule(context, gallery, -1, null, string)
        } else {
            // On phones a gallery opens in the article screen alongside the other module items,
            // using the same id list.
            ActivityArticle.getAssetListLaunchIntent(context, gallery.id, contentIds, cst)
        }
        context.startActivity(intent)
    }

    fun setFollowableTopic(config: FollowableTopicConfig) {
        topic.text = config.name

        // Fronts are looked up with a "_mobile" suffix: front "sports" searches "sports_mobile".
        // When none is found, the topic keeps no underline and no click.
        val section = SectionUtils.getSectionByFrontId(context, config.front + "_mobile")
        if (section == null) {
            topic.setUnderLineColor(Color.TRANSPARENT)
        } else {
            topic.setOnClickListener {
                (context.unwrap() as ActivityNavigation).navigateToSection(section = section, isFromEdgeSince = false)
            }
        }
        topic.visibility = VISIBLE

        // With no logo URL the logo is hidden; otherwise it is loaded from config.logo.
        if (config.logo == null) {
            logo.visibility = GONE
        } else {
            logo.setImageUrl(config.logo)
        }
    }

    fun setSectionLink(section: String, isTrending: Boolean = false) {
        // Only non-trending modules with a resolvable front get an underlined, clickable title;
        // the other cases clear the underline and set no click listener.
        val sectionModule = SectionUtils.getSectionByFrontId(context, "${section}_mobile")
        if (sectionModule == null) {
            title.setUnderLineColor(Color.TRANSPARENT)
        } else {
            if (isTrending) {
                title.setUnderLineColor(Color.TRANSPARENT)
            } else {
                val underLineColor = ContextCompat.getColor(context, R.color.navigation_news_color)
                title.setUnderLineColor(underLineColor)
                // Navigation again assumes the unwrapped context is an ActivityNavigation.
                title.setOnClickListener {
                    (context.unwrap() as ActivityNavigation).navigateToSection(section = sectionModule, false)
                }
            }
        }
    }
}
