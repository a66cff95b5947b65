/*
 * Binds a short personalized module list where each row's layout and behavior come from the
 * integer at the same position in itemTypes, and content rows read the entry at that same position
 * in contents. onCreateViewHolder inflates one of six layouts by type, MyViewHolder looks up each
 * optional child view once, and onBindViewHolder branches per type to fill headlines, labels,
 * images, follow buttons, a local-publication promotion, suggested topics or a view-all link.
 * Clicks on content rows are routed by content type to ContentClickListener, while the other rows
 * start activities or navigate themselves. getItemCount caps the list at five rows, so itemTypes,
 * and contents for content rows, must cover every shown position.
 */
package com.alravik.android.news.features.base

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.alravik.android.common.ui.view.FlexGlideImageView
import com.alravik.android.common.ui.view.UnderlineTagTextView
import com.alravik.android.configuration.entities.LocalProperty
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.content.news.articles.entities.Video
import com.alravik.android.extensions.isSystemNightModeEnabled
import com.alravik.android.extensions.unwrap
import com.alravik.android.news.R
import com.alravik.android.news.features.article.live.LiveLabel
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.front.FrontContentViewModel
import com.alravik.android.news.features.base.front.FrontUtils
import com.alravik.android.news.features.base.utils.Html
import com.alravik.android.news.features.base.view.FollowTopicButton
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.entities.LocalPropertiesConfiguration
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.news.features.my_topics.ActivitySuggestedTopics
import com.alravik.android.news.features.my_topics.ManageFollowTopicsActivity
import com.alravik.android.news.features.my_topics.SuggestedTopicsAdapter
import com.alravik.android.news.features.topic_front.ActivityTopic
import com.alravik.android.news.utils.toHtml

// -------------------------------------------------------------------------
// This adapter flips between standard, trending, more from local, add topic, recommended topics, and viewall
// -------------------------------------------------------------------------
class PersonalizeContentAdapter(
        private val context: Context,
        private val contents: List<Content>,
        private val itemTypes: List<Int>,
        private val topic: FollowedTopic?,
        private val analyticsTag: String?,
        private val isFront: Boolean,
        private val contentClickListener: ContentClickListener?,
        private val numberedCards: Boolean,
        private val viewAllFront: NavModule?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigned only in init when the context is an ActivityNavigation; otherwise it stays null and
     * add-topic follow buttons receive a null listener.
     */
    private var onTopicFollowedListener: ManageFollowTopicsActivity.OnTopicFollowListener? = null

    /**
     * getItemViewType returns itemTypes values unchanged, so any value not listed here is inflated
     * and bound as the standard item.
     */
    companion object {
        const val VIEW_TYPE_STANDARD = 0
        const val VIEW_TYPE_ADD_TOPIC = 1
        const val VIEW_TYPE_MORE_FROM_LOCAL = 2
        const val VIEW_TYPE_RECOMMENDED_TOPICS = 3
        const val VIEW_TYPE_VIEW_ALL = 4
        const val VIEW_TYPE_TRENDING = 5
    }

    init {
        if (context is ActivityNavigation) {
            // The cast to the follow listener type happens only after the ActivityNavigation
            // check; any other context leaves the listener null.
            onTopicFollowedListener = context as ManageFollowTopicsActivity.OnTopicFollowListener
        }
    }


    /**
     * Finds the local publication that the most items in contents belong to. Each item's site code
     * is resolved through the local-properties config, items with no matching property are
     * skipped, and counts are keyed by the property's own site code. Example: site codes A, B, A,
     * C with C unknown gives A=2 and B=1, so A's property is returned. Returns null when no item
     * maps to a property, including when contents is empty.
     */
    private fun getMaxLocalProperty(): LocalProperty? {
        val siteCodeToCount = HashMap<String?, Int>()
        val config = LocalPropertiesConfiguration.getLocalPropsConfig(context)

        for (i in contents.indices) {
            config.getLocalPropertyBySiteCode(contents[i].siteCode)?.let {
                var count = siteCodeToCount[it.siteCode]
                if (count == null) {
                    count = 1
                } else {
                    count++
                }
                siteCodeToCount[it.siteCode] = count
            }
        }

        var maxEntry: Map.Entry<String?, Int>? = null
        for (entry in siteCodeToCount.entries) {
            // Only a strictly larger count replaces the current best, so on a tie the entry the
            // HashMap yields first wins.
            if (maxEntry == null || entry.value > maxEntry.value) {
                maxEntry = entry
            }
        }

        // The winning key is looked up again to return the full property rather than just its site
        // code.
        maxEntry?.let { return config.getLocalPropertyBySiteCode(it.key) }
        return null
    }

    /**
     * Chooses only the layout; every type shares MyViewHolder, whose lookups leave a field null
     * wherever the inflated layout lacks that view id.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // inflating correct layout
        val view: View = when (viewType) {
            VIEW_TYPE_TRENDING -> LayoutInflater.from(parent.context).inflate(R.layout.personalized_content_trending_item, parent, false)
            VIEW_TYPE_ADD_TOPIC -> LayoutInflater.from(parent.context).inflate(R.layout.personalized_content_add_topic, parent, false)
            VIEW_TYPE_MORE_FROM_LOCAL -> LayoutInflater.from(parent.context).inflate(R.layout.personalized_content_more_from_local, parent, false)
            VIEW_TYPE_RECOMMENDED_TOPICS -> LayoutInflater.from(parent.context).inflate(R.layout.personalized_content_recommended_topics, parent, false)
            VIEW_TYPE_VIEW_ALL -> LayoutInflater.from(parent.context).inflate(R.layout.personalized_content_view_all, parent, false)
            else -> LayoutInflater.from(parent.context).inflate(R.layout.personalized_content_item, parent, false)
        }
        return MyViewHolder(view)
    }

    // -------------------------------------------------------------------------
    // Logic depending on the viewtype
    // -------------------------------------------------------------------------
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // recovering the viewtype
        when (itemTypes[position]) {

            // Trending rows map the content to a view model with the light theme, topic front type
            // and a "4_3" ratio string, then fill the card. The label can be written up to three
            // times in order (premium text, publication name, top info), so the last non-null
            // source is what shows.
            VIEW_TYPE_TRENDING -> {
                val content = contents[position]
                val frontContentViewModel = FrontContentViewModel.Mapper.map(content = content,
                        frontHeadline = null,
                        promoImage = null,
                        context = context, theme = FrontContentViewModel.Theme.THEME_LIGHT,
                        frontType = FrontContentViewModel.FrontType.TOPIC,
                        heightToWidthRatioString = "4_3")

                (holder as MyViewHolder).run {
                    headline?.text = frontContentViewModel.title

                    // Setting the label
                    val siteCode = ApplicationConfiguration.getAppConfig(context).siteCode
                    // Applies only when the app's own configured site code equals the fixed code
                    // checked here and the content comes from a different site.
                    if (siteCode != content.siteCode && siteCode == "USAT") {

                        // premium label for content from another site
                        label?.text = Html.fromHtml(context.getString(R.string.top_info_premium_label), 63)

                        // Let's check if local props already has this site code
                        val localPropsByPublication = LocalPropertiesConfiguration.getLocalPropsConfig(context).getLocalPropertyBySiteCode(content.siteCode)
                        // The publication name replaces the premium text set just above, and the
                        // label is made visible only when a property is found for the content's
                        // site code.
                        if (localPropsByPublication != null) {
                            label?.text = localPropsByPublication.publicationName
                            label?.visibility = View.VISIBLE
                        }
                    }

                    // Top info, when present, overrides any label set above and also reveals the
                    // label container.
                    FrontContentViewModel.Mapper.getTopInfo(context, content, frontContentViewModel)?.let {
                        label?.text = it
                        label?.visibility = View.VISIBLE
                        labelContainer?.visibility = View.VISIBLE
                    }

                    liveLabel?.isLiveArticle(frontContentViewModel.isLive)

                    // Live items show the container even when there is no top info, so the live
                    // label set just above is visible.
                    if(frontContentViewModel.isLive){
                        labelContainer?.visibility = View.VISIBLE
                    }

                    // Prefers the structured image and falls back to the URL string; no container
                    // is passed here, so only the image view itself changes.
                    image?.run {
                        if (frontContentViewModel.image != null) {
                            setImage(frontContentViewModel.image!!, this, null)
                        } else {
                            setImage(frontContentViewModel.imageUrl, this, null)
                        }
                    }

                    // The number badge is tinted with the section's nav highlight color and shows
                    // the 1-based position, so position 0 shows "1"; it is hidden when numbering
                    // is off.
                    if (numberedCards) {
                        val activeColor = SectionEnum.toUpperCaseValueOf(content.classification.section, context)
                        val activeColorResID = activeColor.navHighlightColor
                        val trendingColor = ContextCompat.getColor(context, activeColorResID)
                        cardNumber?.setBackgroundColor(trendingColor)
                        val background = cardNumber?.background
                        // Alpha is set on the background drawable after setBackgroundColor, so
                        // only the fill becomes translucent (76 of 255) while the number text
                        // stays opaque.
                        background?.alpha = 76
                        cardNumber?.visibility = View.VISIBLE
                        cardNumber?.text = "" + (position + 1)
                    } else {
                        cardNumber?.visibility = View.GONE
                    }

                    // bindingAdapterPosition is read when the click happens, not at bind time.
                    // Content types other than text, video and photos do nothing, and a null
                    // listener ignores the click; each cast relies on the content subtype matching
                    // its contentType.
                    itemView.setOnClickListener {
                        contentClickListener?.let {
                            when (content.contentType) {
                                Content.ContentType.TEXT -> contentClickListener.onArticleClicked(content as Article, bindingAdapterPosition, analyticsTag)
                                Content.ContentType.VIDEO -> contentClickListener.onVideoClicked(content as Video, bindingAdapterPosition, analyticsTag)
                                Content.ContentType.PHOTOS -> contentClickListener.onGalleryClicked(content as AssetGallery, bindingAdapterPosition, analyticsTag)
                                else -> {}
                            }
                        }
                    }
                }
            }

            // The add-topic row needs both a topic id and a display name; otherwise the follow
            // button is made INVISIBLE, keeping its space, and the topic text is not set.
            VIEW_TYPE_ADD_TOPIC -> {
                val button = holder.itemView.findViewById<FollowTopicButton>(R.id.follow_topic_button)
                if (topic?.id != null && topic.displayName != null) {
                    val topicTextView: UnderlineTagTextView = holder.itemView.findViewById(R.id.topic)
                    topicTextView.text = topic.displayName

                    topicTextView.setOnClickListener {
                        // Tapping the topic name opens that topic's front.
                        val intent = ActivityTopic.getTopicTagIntent(context, topic.id, topic.displayName)
                        context.startActivity(intent)
                    }

                    //button logic
                    val analyticsValue = "module|${analyticsTag}|${topic.displayName}"
                    // Example analytics value: tag "mytopics" and topic "Sports" give
                    // "module|mytopics|Sports"; a null analyticsTag is written into the template
                    // as "null".
                    button.setTopic(topic.id, topic.displayName, analyticsValue, true, null)
                    button.setOnTopicFollowListener(onTopicFollowedListener)
                    button.visibility = View.VISIBLE
                } else {
                    button.visibility = View.INVISIBLE
                }
            }

            // The more-from-local row promotes the publication most represented in contents. When
            // none resolves, text and arrow become INVISIBLE; otherwise the text and arrow color
            // depend on whether that publication's app is installed and on system night mode.
            VIEW_TYPE_MORE_FROM_LOCAL -> {
                val moreFromTextView = holder.itemView.findViewById<TextView>(R.id.more_from_publication)
                val moreFromTextViewArrow = holder.itemView.findViewById<ImageView>(R.id.more_from_arrow)

                val pub = getMaxLocalProperty()
                if (pub == null) {
                    moreFromTextView.visibility = View.INVISIBLE
                    moreFromTextViewArrow.visibility = View.INVISIBLE
                } else {
                    moreFromTextView.visibility = View.VISIBLE
                    moreFromTextViewArrow.visibility = View.VISIBLE

                    // Checked once at bind time; the click handler reuses this flag only to pick
                    // an analytics event, while the target it opens is resolved again at click
                    // time.
                    val hasAppInstalled = hasLocalPropertyApp(pub)
                    if (hasAppInstalled) { // The user has the app installed
                        if (context.isSystemNightModeEnabled) {
                            // In night mode the underlined phrase uses the prominent text color
                            // and the arrow is white; in day mode both use the accent color, here
                            // and in the not-installed branch.
                            moreFromTextView.text = FrontUtils.getUnderlinedSpannable(context, context.getString(R.string.local_prop_end_card_installed), "Launch the App", R.color.standard_prominent_text_color)
                            moreFromTextViewArrow.setColorFilter(ContextCompat.getColor(context, R.color.white))
                        } else {
                            moreFromTextView.text = FrontUtils.getUnderlinedSpannable(context, context.getString(R.string.local_prop_end_card_installed), "Launch the App", R.color.accent_color)
                            moreFromTextViewArrow.setColorFilter(ContextCompat.getColor(context, R.color.accent_color))
                        }

                    } else { // The User does not have the app installed

                        if (context.isSystemNightModeEnabled) {
                            moreFromTextView.text = FrontUtils.getUnderlinedSpannable(context, context.getString(R.string.local_prop_end_card), "Download the App", R.color.standard_prominent_text_color)
                            moreFromTextViewArrow.setColorFilter(ContextCompat.getColor(context, R.color.white))
                        } else {
                            moreFromTextView.text = FrontUtils.getUnderlinedSpannable(context, context.getString(R.string.local_prop_end_card), "Download the App", R.color.accent_color)
                            moreFromTextViewArrow.setColorFilter(ContextCompat.getColor(context, R.color.accent_color))
                        }
                    }

                    // Listener for launching appstore vs launching app itself
                    moreFromTextView.setOnClickListener {
                        // The analytics event follows the installed state captured at bind time.
                        if (hasAppInstalled) {
                            AnalyticsUtility.trackNearbyNewsMoreStoriesOpen(context)
                        } else {
                            AnalyticsUtility.trackNearbyNewsMoreStoriesDownload(context)
                        }

                        pub.appId?.let { appId ->
                            if (appId.isNotEmpty()) {

                                // go to the playstore to install the app
                                val storeIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appId"))

                                // try to launch the app first
                                val launchIntent = context.packageManager.getLaunchIntentForPackage(appId)

                                // launch the intent
                                val intent = launchIntent ?: storeIntent
                                context.startActivity(intent)

                            }
                        }
                    }
                }
            }
            // Uses trending topics from config when there are at least three, otherwise the
            // suggested topics, then keeps only the first three. Example: 2 trending topics and 5
            // suggested ones give the first 3 suggested. The list stays null if config has
            // neither.
            VIEW_TYPE_RECOMMENDED_TOPICS -> {

                val recyclerview = holder.itemView.findViewById<RecyclerView>(R.id.topics_rv)

                var topics = ApplicationConfiguration.getAppConfig(context).suggestedTopicsConfig?.trendingTopics
                if (topics == null || topics.size < 3) {
                    topics = ApplicationConfiguration.getAppConfig(context).suggestedTopicsConfig?.suggestedTopics
                }

                // Lets limit the topics to 3 total in the list
                topics?.let {
                    if (it.size > 3) { // limiting the topics
                        topics = it.subList(0, 3)
                    }
                }

                // A new nested adapter and layout manager are created on every bind of this row,
                // with an empty second list and fixed positional flags.
                val topicsAdapter = SuggestedTopicsAdapter(topics, emptyList(), true, false, false, true,)
                recyclerview.setAdapter(topicsAdapter)
                recyclerview.setLayoutManager(LinearLayoutManager(context))

                val suggestedTopicsTextView: UnderlineTagTextView = holder.itemView.findViewById(R.id.suggested_topics)
                // The "suggested topics" link opens the full suggested-topics screen.
                suggestedTopicsTextView.setOnClickListener {
                    val intent = ActivitySuggestedTopics.getLaunchIntent(context)
                    context.startActivity(intent)
                }
            }
            // The view-all click listener is attached only when viewAllFront is non-null, so
            // otherwise tapping the link does nothing. On click it logs navigation with the
            // front's name, then unwraps the context to ActivityNavigation and opens that section.
            VIEW_TYPE_VIEW_ALL -> {
                val viewAll: UnderlineTagTextView = holder.itemView.findViewById(R.id.view_all)

                // View all click listener
                viewAllFront?.let {
                    viewAll.setOnClickListener {
                        AnalyticsUtility.gaNavigateToSection(context, viewAllFront.name, null)
                        (context.unwrap() as ActivityNavigation).navigateToSection(viewAllFront, false)
                    }
                }
            }

            else -> { // Standard viewtype

                // These are the front article bindings
                val content = contents[position]
                // Standard rows use the same mapping as trending rows but also manage the image
                // container, a content-type icon, a gradient-circle number badge and one footer
                // line chosen from analyticsTag and isFront.
                val frontContentViewModel = FrontContentViewModel.Mapper.map(
                        content = content,
                        frontHeadline = null,
                        promoImage = null,
                        context = context,
                        theme = FrontContentViewModel.Theme.THEME_LIGHT,
                        frontType = FrontContentViewModel.FrontType.TOPIC,
                        heightToWidthRatioString = "4_3"
                )

                (holder as MyViewHolder).run {

                    headline?.text = frontContentViewModel.title

                    // Setting the label

                    val siteCode = ApplicationConfiguration.getAppConfig(context).siteCode

                    // Same cross-site rule as in trending rows: premium text first, replaced by
                    // the publication name when a local property exists.
                    if (siteCode != content.siteCode && siteCode == "USAT") {

                        // premium label for content from another site
                        label?.text = Html.fromHtml(context.getString(R.string.top_info_premium_label), 63)

                        // Let's check if local props already has this site code
                        val localPropsByPublication = LocalPropertiesConfiguration.getLocalPropsConfig(context).getLocalPropertyBySiteCode(content.siteCode)
                        if (localPropsByPublication != null) {
                            label?.text = localPropsByPublication.publicationName
                            label?.visibility = View.VISIBLE
                        }
                    }

                    // Top info overrides the label here too; unlike trending rows there is no
                    // label container to reveal.
                    FrontContentViewModel.Mapper.getTopInfo(context, content, frontContentViewModel)?.let {
                        label?.text = it
                        label?.visibility = View.VISIBLE
                    }

                    // With a structured image the container is shown; with a URL it is shown only
                    // for a non-blank URL and is never hidden by that overload.
                    if (frontContentViewModel.image != null) {
                        setImage(frontContentViewModel.image!!, image, imageContainer)
                    } else {
                        setImage(frontContentViewModel.imageUrl, image, imageContainer)
                    }

                    // -10 marks content without a type icon
                    if (frontContentViewModel.contentTypeIcon == -10) {
                        // Content without a type icon hides the icon view entirely.
                        contentType?.visibility = View.GONE
                    } else {
                        contentType?.visibility = View.VISIBLE
                        // The type icon is drawn over a gradient circle background.
                        contentType?.background = VectorDrawableCompat.create(context.resources, R.drawable.gradient_content_type_circle, null)
                        contentType?.setImageResource(frontContentViewModel.contentTypeIcon)
                    }

                    if (numberedCards) {
                        cardNumber?.background = VectorDrawableCompat.create(context.resources, R.drawable.gradient_content_type_circle, null)
                        cardNumber?.visibility = View.VISIBLE
                        // Unlike trending rows the text has a leading space, so position 0 shows "
                        // 1".
                        cardNumber?.text = " " + (position + 1)
                    } else {
                        cardNumber?.visibility = View.GONE
                    }

                    // Exactly one footer is filled per bind: for the "mytopics" tag a
                    // following-topic link when the view model has a topic, else the timestamp on
                    // fronts, else a publication line.
                    if (analyticsTag == "mytopics") {
                        val topic = frontContentViewModel.topic
                        if (topic != null) {
                            val followingText = context.resources.getString(R.string.personalize_following_topic, topic.displayName)
                            followingTopic?.let { followingTopicView ->
                                followingTopicView.text = followingText.toHtml()
                                followingTopicView.visibility = View.VISIBLE
                                followingTopicView.setOnClickListener {
                                    // Uses the footer view's own context to build and start the
                                    // topic intent.
                                    val intent = ActivityTopic.getTopicTagIntent(followingTopicView.context, topic.id, topic.displayName)
                                    followingTopicView.context.startActivity(intent)
                                }
                            }
                        }
                    } else if (isFront) {
                        timeStamp?.text = frontContentViewModel.time
                        timeStamp?.visibility = View.VISIBLE
                    } else {
                        // The publication string is formatted with sourceOrganization, then parsed
                        // as HTML before display.
                        val publicationText = context.resources.getString(R.string.personalize_publication, content.sourceOrganization)
                        publication?.text = Html.fromHtml(publicationText, 63)
                        publication?.visibility = View.VISIBLE
                    }

                    // Same click routing as trending rows: chosen by content type, using the
                    // click-time adapter position.
                    itemView.setOnClickListener {
                        contentClickListener?.let {
                            when (content.contentType) {
                                Content.ContentType.TEXT -> contentClickListener.onArticleClicked(content as Article, bindingAdapterPosition, analyticsTag)
                                Content.ContentType.VIDEO -> contentClickListener.onVideoClicked(content as Video, bindingAdapterPosition, analyticsTag)
                                Content.ContentType.PHOTOS -> contentClickListener.onGalleryClicked(content as AssetGallery, bindingAdapterPosition, analyticsTag)
                                else -> {}
                            }
                        }
                    }

                }
            }
        }
    }

    // getter for viewtype
    override fun getItemViewType(position: Int): Int {
        // The position indexes itemTypes directly, so itemTypes must have an entry for every row
        // shown.
        return itemTypes[position]
    }

    override fun getItemCount(): Int {
        // Shows at most five rows: 8 item types give 5 rows, 3 give 3.
        return if (itemTypes.size <= 5) itemTypes.size else 5
    }

    // -------------------------------------------------------------------------
    // Setting the image
    // -------------------------------------------------------------------------
    fun setImage(image: String?, imageView: FlexGlideImageView?, imageContainer: FrameLayout?) {
        // setting default image
        imageView?.setDefaultImage(ContextCompat.getDrawable(context, R.drawable.gradient_diagonal))
        // The default drawable is set first, so a null or blank URL leaves the placeholder.
        // Trimming drops characters at or below a space at both ends, so "   " counts as empty;
        // this overload never hides the container.
        if (image != null && !image.trim { it <= ' ' }.isEmpty()) {
            imageContainer?.visibility = View.VISIBLE
            imageView?.setImageUrl(image)
        }
    }

    // Using the capi image
    fun setImage(image: Image?, imageView: FlexGlideImageView?, imageContainer: FrameLayout?) {
        // A null image hides the container; callers that pass no container, as trending rows do,
        // leave the view's visibility unchanged.
        if (image == null) {
            imageContainer?.visibility = View.GONE
        } else {
            imageContainer?.visibility = View.VISIBLE
            imageView?.setImage(image)
        }
    }

    /**
     * Counts the app as installed when package info for its appId can be read with no flags;
     * NameNotFoundException maps to false, and other exceptions are not caught.
     */
    fun hasLocalPropertyApp(localProperty: LocalProperty): Boolean {
        return try {
            val appId = localProperty.appId
            context.packageManager.getPackageInfo(appId, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }


    /**
     * Every field is looked up once per inflated view and may be null; the add-topic,
     * more-from-local, recommended and view-all branches find their views by id during bind
     * instead of using these fields.
     */
    private inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val imageContainer: FrameLayout? = view.findViewById(R.id.image_container)
        val label: TextView? = view.findViewById(R.id.label)
        val liveLabel: LiveLabel? = view.findViewById(R.id.live_label)
        val labelContainer: View? = view.findViewById(R.id.label_container)
        val headline: TextView? = view.findViewById(R.id.headline)
        val image: FlexGlideImageView? = view.findViewById(R.id.image)
        val contentType: ImageView? = view.findViewById(R.id.content_type_image)
        val timeStamp: TextView? = view.findViewById(R.id.timestamp)
        val followingTopic: TextView? = view.findViewById(R.id.following_topic)
        val cardNumber: TextView? = view.findViewById(R.id.card_number)
        val publication: TextView? = view.findViewById(R.id.publication)
    }

    /**
     * Implemented by the host; each callback receives the clicked item, its adapter position at
     * click time and this adapter's analytics tag.
     */
    interface ContentClickListener {
        fun onArticleClicked(article: Article, position: Int, analyticsTag: String?)
        fun onVideoClicked(video: Video, position: Int, analyticsTag: String?)
        fun onGalleryClicked(gallery: AssetGallery, position: Int, analyticsTag: String?)
    }
}
