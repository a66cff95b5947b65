/*
 * Supplies a base fragment for simple news lists: a grid layout manager sized by the front column
 * count, vertical spacing between cards, and a click listener that turns taps into activity
 * launches. Each launch reads the fragment's context at tap time and does not start an activity
 * while the context is null. Subclasses provide analyticsFrontName, which is forwarded with
 * cstOriginatingSection into the article, video and playlist intents.
 */
package com.alravik.android.news.features.base.simple_news

import android.content.Intent
import android.content.res.Resources
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.ads.getPlayerTypePromo
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.content.news.articles.entities.Video
import com.alravik.android.content.news.articles.entities.VideoPlaylist
import com.alravik.android.news.R
import com.alravik.android.news.features.base.front.FrontUtilities
import com.alravik.android.news.features.base.news.NewsListFragment
import com.alravik.android.news.features.base.view.VerticalSpaceItemDecoration
import com.alravik.android.news.features.gallery_pager.ActivityGallery
import com.alravik.android.news.features.gallery_vertical.ActivityVerticalGallery
import com.alravik.android.news.features.promo_detail.ActivityPromo
import com.alravik.android.news.features.standalone.ActivityStandaloneNews
import com.alravik.android.news.features.video.ActivityVideo
import com.alravik.android.news.features.videoplaylist.ActivityVideoPlaylist

abstract class SimpleNewsListFragment : NewsListFragment() {
    /**
     * Created once with the fragment. As an inner class, it reads the fragment's context and
     * analyticsFrontName each time a tap arrives.
     */
    override val newsListClickListener = SimpleNewsListClickListener()
    abstract val analyticsFrontName: String?

    val layoutManager: RecyclerView.LayoutManager get() {
        // Each read of this property builds a new GridLayoutManager. When the column resource is
        // missing, the list falls back to one column.
        var numberOfColumn = 1
        try {
            numberOfColumn = FrontUtilities.getNumberOfFrontColumns(activity)
        } catch (e : Resources.NotFoundException) {
            // Falls back to a single column
        }
        return GridLayoutManager(context, numberOfColumn)
    }

    open val decorator: RecyclerView.ItemDecoration get() {
        // Card spacing comes from card_spacing as a pixel offset. Subclasses can override this
        // getter to use other spacing.
        val decorationHeight = resources.getDimensionPixelOffset(R.dimen.card_spacing)
        return VerticalSpaceItemDecoration(decorationHeight)
    }

    open inner class SimpleNewsListClickListener : NewsListFragment.NewsListClickListener() {
        override fun launchArticle(article: Article, sectionType: SectionType?) {
            // The article id travels with the front name and originating section; the activity
            // starts only when a context exists.
            val launchFromFrontIntent = ActivityStandaloneNews.getFrontClickLaunchIntent(context, article.id, analyticsFrontName, cstOriginatingSection)
            if (context != null) {
                context!!.startActivity(launchFromFrontIntent)
            }
        }

        override fun launchPromo(promo: Article, sectionType: SectionType?) {
            // Copies the context into a local value so that the null check and the intent builder
            // see the same value.
            val context = context
            context?.startActivity(
                ActivityPromo.getPromoArticleIntent(context, promo, promo.classification.section))
        }

        override fun launchVideo(video: Video, position: Int) {
            val context = context
            if (context != null) {
                // The promo player type is looked up from the context on every launch and passed
                // along with the fixed "standalone" value.
                val promoPlayerType = getPlayerTypePromo(context)
                context.startActivity(ActivityVideo.getExternalIntentForContent(context, video, null, analyticsFrontName, null, "standalone", cstOriginatingSection, null, promoPlayerType))
            }
        }

        override fun launchVrVideo(vrVideo: Video, position: Int) {

        }

        override fun launchVideoPlaylist(videoPlaylist: VideoPlaylist, position: Int) {
            // The elvis return exits before the intent is built when there is no context. The
            // position also selects the publication name used when the list is in a local context.
            val playlistIntent = ActivityVideoPlaylist.getExternalIntentForFront(context ?: return,
                videoPlaylist, analyticsFrontName, position, getPublicationNameIfInLocalContext(position), cstOriginatingSection)
            if (context != null) {
                context!!.startActivity(playlistIntent)
            }
        }

        override fun launchGallery(gallery: AssetGallery, position: Int, sectionType: SectionType?) {
            val context = context
            var assetGalleryIntent: Intent
            if (context != null) {
                // Phones use the vertical gallery. On tablets, the vertical intent is built first
                // and then replaced by the ActivityGallery intent, which carries the same gallery,
                // position, publication name and section.
                assetGalleryIntent = ActivityVerticalGallery.createFrontAssetGalleryIntent(context, gallery, position, cstOriginatingSection, getPublicationNameIfInLocalContext(position))
                if (context.resources.getBoolean(R.bool.isTablet)) {
                    assetGalleryIntent = ActivityGallery.getLaunchIntentForFrontAssetGallery(context, gallery, position, getPublicationNameIfInLocalContext(position), cstOriginatingSection)
                }
                context.startActivity(assetGalleryIntent)
            }
        }
    }
}
