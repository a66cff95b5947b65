package com.alravik.android.news.features.base.news

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.impl.NewsletterSubscriptionRequest
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.content.news.articles.entities.Video
import com.alravik.android.content.news.articles.entities.VideoPlaylist
import com.alravik.android.extensions.unwrap
import com.alravik.android.news.features.article.ActivityArticle
import com.alravik.android.news.features.base.utils.IconStatusUpdateRegistrationListener
import com.alravik.android.news.features.base.view.SavedArticleIcon
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.news.features.front.domain.BottomBarItem
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.features.gallery_pager.ActivityGallery
import com.alravik.android.news.features.promo_detail.ActivityPromo
import com.alravik.android.news.features.saved.SavedContent
import com.alravik.android.news.features.standalone.ActivityStandaloneNews
import com.alravik.android.news.features.subscription_selection.ActivitySubscriptionSelection
import com.alravik.android.news.features.video.ActivityVideo
import com.alravik.android.news.features.videoplaylist.ActivityVideoPlaylist
import com.alravik.android.subscriptions.SubscriptionManager

/**
 * A screen listing news in a [RecyclerView]. Its view is kept under the screen's label
 * ([createFragmentLabel]) in [ActivityNavigation.labelToViewModelMap], so a screen coming back
 * for the same list on the same main screen takes up the view it left instead of building a new one.
 */
abstract class NewsListFragment : Fragment(), IconStatusUpdateRegistrationListener {

    /** What a reader was doing when the paywall stopped them. */
    enum class ACTION_ID { CONTENT, SAVE }

    @set:JvmName("putRecyclerView")
    lateinit var recyclerView: RecyclerView

    abstract val frontAdapter: NewsListAdapter?

    abstract val newsListClickListener: NewsListClickListener

    val fragmentLabel: String
        get() = createFragmentLabel()

    /** The section a story opened from this list is counted under. */
    var cstOriginatingSection: String? = null

    /** Where the list's scroll position is kept in the screen's saved state. */
    val SCROLL_POSITION_KEY = "NewsListFragment.SCROLL_POSITION"

    private var iconToUpdate: ImageView? = null
    private var pendingPaywallAction: (() -> Unit)? = null

    open fun createFragmentLabel(): String = javaClass.simpleName

    abstract fun createNewView(inflater: LayoutInflater, container: ViewGroup?): View?

    abstract fun findRecyclerView(view: View): RecyclerView

    /** Takes up [view], which this list showed before. */
    open fun instantiateFromOldView(view: View) {
        recyclerView = findRecyclerView(view)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only a view this screen's own fragments made: the map outlives the main screen.
        val oldView = ActivityNavigation.labelToViewModelMap[fragmentLabel]?.view?.takeIf { it.context.unwrap() === activity }
        if (oldView != null) {
            (oldView.parent as? ViewGroup)?.removeView(oldView)
            instantiateFromOldView(oldView)
            return oldView
        }
        return createNewView(inflater, container)
    }

    override fun onResume() {
        super.onResume()
        // Back from the subscription screen: what the paywall stopped goes on once the reader
        // has access.
        val action = pendingPaywallAction
        pendingPaywallAction = null
        if (action != null && context?.let { SubscriptionManager.hasAccess(it) } == true) {
            action()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (this::recyclerView.isInitialized) {
            outState.putParcelable(SCROLL_POSITION_KEY, recyclerView.layoutManager?.onSaveInstanceState())
        }
    }

    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    /** Where the list is scrolled to, for [restoreScrollState]; null before the list has a view. */
    fun saveScrollState(): Parcelable? =
        if (::recyclerView.isInitialized) recyclerView.layoutManager?.onSaveInstanceState() else null

    /** Puts the list back at the scroll position [scrollState] (see [SCROLL_POSITION_KEY]). */
    fun restoreScrollState(scrollState: Parcelable?) {
        if (scrollState != null && ::recyclerView.isInitialized) {
            recyclerView.layoutManager?.onRestoreInstanceState(scrollState)
        }
    }

    fun scrollToPosition(position: Int) {
        recyclerView.scrollToPosition(position)
    }

    open fun scrollToTop() {
        recyclerView.smoothScrollToPosition(0)
    }

    /** The saved-article icon to bring up to date once the paywall lets the save through. */
    fun setIconToUpdate(icon: ImageView?) {
        iconToUpdate = icon
    }

    /**
     * Stops the reader at the paywall of [navModule]: the subscription screen opens, and the
     * reader's [actionId] on [content] goes on once they have access.
     */
    fun showPaywall(content: Content, position: Int, navModule: NavModule, actionId: ACTION_ID) {
        val context = context ?: return
        pendingPaywallAction = {
            when (actionId) {
                ACTION_ID.CONTENT -> newsListClickListener.launchContent(content, position, null)
                ACTION_ID.SAVE -> newsListClickListener.toggleSaved(content, iconToUpdate)
            }
        }
        startActivity(Intent(context, ActivitySubscriptionSelection::class.java)
            .putExtra(EXTRA_PAYWALL_SECTION, navModule.name))
    }

    /**
     * What a tap, save or share on a list's card does: content opens in the screen its type
     * calls for.
     */
    open inner class NewsListClickListener : NewsListLaunchController {

        open fun onContentClicked(content: Content, view: View?, position: Int,
                                  sectionType: SectionType? = null, sectionName: String? = null) {
            launchContent(content, position, sectionType)
        }

        internal fun launchContent(content: Content, position: Int, sectionType: SectionType?) {
            when {
                content is AssetGallery -> launchGallery(content, position, sectionType)
                content is VideoPlaylist -> launchVideoPlaylist(content, position)
                content is Video && content.contentType == Content.ContentType.VRVIDEO -> launchVrVideo(content, position)
                content is Video -> launchVideo(content, position)
                content is Article && content.isPromo -> launchPromo(content, sectionType)
                content is Article -> launchArticle(content, sectionType)
                else -> context?.let {
                    startActivity(ActivityStandaloneNews.getFrontClickLaunchIntent(it, content.id,
                        ActivityNavigation.getCurrentModule().name, content.cst))
                }
            }
        }

        /** Saves [content], or takes it off the saved list when it is on it. */
        open fun onSaveClicked(content: Content, view: View?) {
            toggleSaved(content, view as? ImageView)
        }

        internal fun toggleSaved(content: Content, icon: ImageView?) {
            val saved = SavedContent.isFavorite(content.id)
            if (saved) {
                SavedContent.remove(content.id)
            } else {
                SavedContent.put(content.id)
            }
            icon?.isSelected = !saved
            (icon as? SavedArticleIcon)?.updateImage()
        }

        open fun onShareClicked(content: Content, view: View?) {
            val context = context ?: return
            val share = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, content.headline)
                .putExtra(Intent.EXTRA_TEXT, content.url)
            context.startActivity(Intent.createChooser(share, null))
        }

        /** A long press on a card shares it. */
        open fun onLongClicked(content: Content, view: View?, position: Int) {
            onShareClicked(content, view)
        }

        /** "See all" of a front's module of sections: the Sections tab. */
        open fun onSeeAllClicked() {
            (activity as? ActivityNavigation)?.selectTab(BottomBarItem.Sections)
        }

        /**
         * Signs [emailAddress] up to the newsletter [newsListCode] at [signupPageUrl]; the
         * newsletter is kept among the reader's subscriptions once the server takes it.
         */
        open suspend fun signUpForNewsLetterWork(context: Context, emailAddress: String, businessUnitCode: String?,
                                                 newsListCode: String?, signupPageUrl: String) {
            NewsContent.subscribeToNewsLetter(context, signupPageUrl,
                NewsletterSubscriptionRequest(emailAddress, listOfNotNull(newsListCode))).onSuccess {
                val subscriptions = PreferencesManager.getNewsLetterSubscriptions(context).split(",").filter { it.isNotEmpty() }
                PreferencesManager.setNewsLetterSubscriptions(context, (subscriptions + listOfNotNull(newsListCode)).distinct().joinToString(","))
            }
        }

        /** The publication of the card at [position] when it comes from a local front. */
        open fun getPublicationNameIfInLocalContext(position: Int): String? = null

        override fun launchArticle(article: Article, sectionType: SectionType?) {
            context?.let {
                startActivity(ActivityArticle.getLaunchIntent(it, article.id,
                    ActivityNavigation.getCurrentSection().name, ActivityNavigation.getCurrentModule().name,
                    null, sectionType, article.cst))
            }
        }

        override fun launchStandaloneArticle(article: Article) {
            context?.let {
                startActivity(ActivityStandaloneNews.getFrontClickLaunchIntent(it, article.id,
                    ActivityNavigation.getCurrentModule().name, article.cst))
            }
        }

        override fun launchPromo(promo: Article, sectionType: SectionType?) {
            context?.let {
                startActivity(ActivityPromo.getPromoURLIntent(it, promo, ActivityNavigation.getCurrentSection().name, true))
            }
        }

        override fun launchStandalonePromo(promo: Article) {
            context?.let { startActivity(ActivityPromo.getPromoArticleIntent(it, promo, null)) }
        }

        override fun launchGallery(gallery: AssetGallery) {
            context?.let { startActivity(ActivityGallery.getLaunchIntentForDayGallery(it, gallery)) }
        }

        override fun launchGallery(gallery: AssetGallery, position: Int, sectionType: SectionType?) {
            context?.let {
                startActivity(ActivityGallery.getLaunchIntentForFrontAssetGallery(it, gallery, position,
                    getPublicationNameIfInLocalContext(position), gallery.cst))
            }
        }

        override fun launchVideo(video: Video, position: Int) {
            context?.let {
                startActivity(ActivityVideo.getExternalIntentForContent(it, video, null,
                    ActivityNavigation.getCurrentModule().name, position, LAUNCH_SOURCE_FRONT, video.cst,
                    getPublicationNameIfInLocalContext(position), PLAYER_TYPE_FRONT))
            }
        }

        override fun launchVrVideo(vrVideo: Video, position: Int) {
            launchVideo(vrVideo, position)
        }

        override fun launchVideoPlaylist(videoPlaylist: VideoPlaylist, position: Int) {
            context?.let {
                startActivity(ActivityVideoPlaylist.getExternalIntentForFront(it, videoPlaylist,
                    ActivityNavigation.getCurrentModule().name, position,
                    getPublicationNameIfInLocalContext(position), videoPlaylist.cst))
            }
        }
    }

    companion object {
        const val EXTRA_PAYWALL_SECTION = "NewsListFragment.PAYWALL_SECTION"
        const val LAUNCH_SOURCE_FRONT = "front"
        const val PLAYER_TYPE_FRONT = "front"
    }
}
