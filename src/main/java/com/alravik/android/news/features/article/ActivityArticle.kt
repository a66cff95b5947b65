/*
 * Shows one article. onCreate loads the content by id; an Article then triggers a request for the
 * site's popular stories. Once that request answers or fails, the article is recorded as viewed
 * and handed to ArticleView together with the popular stories other than itself. The activity is
 * also the rows' listener, turning taps on images, videos, playlists, VR videos, share and native
 * ads into new screens. It forwards resume, pause and destroy to ArticleView, and its companion
 * builds the intents that start it.
 */
package com.alravik.android.news.features.article

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.alravik.android.configuration.impl.FrontElementType
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.content.news.articles.entities.Video
import com.alravik.android.content.news.articles.entities.VideoPlaylist
import com.alravik.android.content.news.articles.entities.VrVideo
import com.alravik.android.content.news.articles.getDefaultSiteCode
import com.alravik.android.content.news.articles.loadContent
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.euclid_repository.tracking.usertracking.RealmDb
import com.alravik.android.news.R
import com.alravik.android.news.features.article.view.ArticleView
import com.alravik.android.news.features.base.ActivityShare
import com.alravik.android.news.features.base.utils.SharingUtility
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.news.features.configuration.ApiEnvironmentManager
import com.alravik.android.news.features.popular.GetPopularArticlesUsecase
import com.alravik.android.news.features.video.ActivityVideo
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The article screen. It is opened for one piece of content (with the section and front it was
 * opened from), or for a list of contents starting at one of them. It loads the content, then the
 * site's popular stories that the article recirculates to, and shows the article in its
 * [ArticleView].
 */
@AndroidEntryPoint
class ActivityArticle : Hilt_ActivityArticle(), ArticleAdapter.ArticleViewListener {

    /**
     * Set by Hilt during super.onCreate, which runs before the content load whose answer leads to
     * its use.
     */
    @Inject
    lateinit var getPopularArticlesUsecase: GetPopularArticlesUsecase

    /** The Taboola recommendations below the article, which the article's row of them shows. */
    @JvmField
    var classicUnit: View? = null

    /**
     * The article load started in onCreate, kept so onDestroy can cancel it. It stays null when no
     * content id was passed.
     */
    private var request: CancelableRequest? = null
    private lateinit var articleView: ArticleView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_reader)
        articleView = findViewById(R.id.article_view)
        // Without a content id the screen stays empty: no title is set and nothing is loaded.
        val contentId = intent.getStringExtra(EXTRA_CONTENT_ID) ?: return
        title = intent.getStringExtra(EXTRA_SECTION_NAME) ?: ""
        request = loadContent(ApiEnvironmentManager.isProduction(this), contentId, listener = object : ContentRetrievalListener<Content> {
            override fun onResponse(data: Content) {
                // Only an Article can be shown. Any other content type ends in the error dialog,
                // whose button finishes the activity.
                if (data is Article) loadRelatedContent(data) else showErrorDialogWithException(
                    IllegalArgumentException("Content $contentId is no article"))
            }

            override fun onError(e: Exception) {
                showErrorDialogWithException(e)
            }
        })
    }

    /** Shows [article] with the site's popular stories; without them when they can't be had. */
    private fun loadRelatedContent(article: Article) {
        // A new container for the recommendations unit is made before the article is shown, so the
        // rows find it when they are built.
        classicUnit = FrameLayout(this)
        // The article's site code picks whose popular stories load, falling back to the default
        // site code when the article has none.
        getPopularArticlesUsecase.launchRequest(this, ApiEnvironmentManager.isProduction(this),
            object : ContentRetrievalListener<List<Content>> {
                // The article itself is filtered out by id so it never recirculates to itself. For
                // example, popular ids a, b and c with article b leave a and c.
                override fun onResponse(data: List<Content>) = show(article, data.filter { it.id != article.id })

                // A failed popular request still shows the article, just without related stories.
                override fun onError(e: Exception) = show(article, emptyList())
            }, ContentRetriever.CachePolicy.PREFER_FRESH, article.siteCode ?: getDefaultSiteCode())
    }

    private fun show(article: Article, relatedContent: List<Content>) {
        // The view is recorded when the article is drawn, not when it was requested.
        RealmDb.trackViewedContent(article.id)
        // Missing nav module or section extras become empty strings, and the activity itself
        // serves as the rows' listener.
        articleView.setArticle(article, relatedContent, intent.getStringExtra(EXTRA_NAV_MODULE_NAME) ?: "",
            intent.getStringExtra(EXTRA_SECTION_NAME) ?: "", this)
    }

    override fun onResume() {
        super.onResume()
        articleView.onResume()
    }

    override fun onPause() {
        // The view is paused before the activity's own pause runs.
        articleView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // The pending content load is cancelled first, and then the view releases what its rows
        // started.
        request?.cancel()
        articleView.onDestroy()
        super.onDestroy()
    }

    override fun errorDialogFragmentButtonClicked() {
        // Any error dialog this screen shows ends the screen when its button is pressed.
        finish()
    }

    override fun onImageClicked(view: View?, image: Image) {
        // Images open their URL in whatever app handles it; an image without a URL ignores the
        // tap.
        image.url?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
    }

    override fun onVideoClicked(view: View?, video: Video, article: Article) {
        startActivity(ActivityVideo.getExternalIntentForContent(this, video, null, article.section, null, "article",
            article.cst, null, "inline"))
    }

    override fun onVideoPlaylistClicked(view: View?, playlist: VideoPlaylist, exclusions: List<String>?) {
        // Playback starts at the playlist's first video, and an empty playlist ignores the tap.
        playlist.assetVideos.firstOrNull()?.let { startActivity(ActivityVideo.getExternalIntentForContent(this, it,
            playlist.id, null, 0, "article", playlist.cst, null, "playlist")) }
    }

    override fun onVrVideoClicked(view: View?, vrVideo: VrVideo) {
        // As with images, a VR video without a URL does nothing.
        vrVideo.url?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
    }

    override fun onShareClicked(view: View?, article: Article) {
        startActivity(SharingUtility.createShareContentIntent(this, article, ActivityShare.ShareFrom.ARTICLE_BOTTOM))
    }

    override fun onNativeAdClicked(isSponsored: Boolean, url: String?, articleSubtype: String?) {
        // Only an ad with a URL opens anything.
        url?.let { Utils.launchBrandedContent(this, false, "", it) }
    }

    companion object {
        /**
         * Each extra key carries the class name as a prefix, so it cannot clash with other extras
         * in the same intent.
         */
        const val EXTRA_CONTENT_ID = "ActivityArticle.CONTENT_ID"
        /**
         * Only getAssetListLaunchIntent writes this key, as a string array list.
         */
        const val EXTRA_CONTENT_IDS = "ActivityArticle.CONTENT_IDS"
        const val EXTRA_SECTION_NAME = "ActivityArticle.SECTION_NAME"
        const val EXTRA_NAV_MODULE_NAME = "ActivityArticle.NAV_MODULE_NAME"
        /**
         * getLaunchIntent copies the positions map into a HashMap and the excluded ids into an
         * ArrayList, types an Intent extra can hold. Null inputs are stored as null.
         */
        const val EXTRA_SECONDARY_FEED_POSITIONS = "ActivityArticle.SECONDARY_FEED_POSITIONS"
        const val EXTRA_SECTION_TYPE = "ActivityArticle.SECTION_TYPE"
        const val EXTRA_CST = "ActivityArticle.CST"
        const val EXTRA_EXCLUDE_IDS = "ActivityArticle.EXCLUDE_IDS"

        /**
         * Opens the content [contentId] from the front [navModuleName] of section [sectionName];
         * [excludeIds] are stories the reader has already seen on the way here.
         */
        @JvmStatic
        @JvmOverloads
        fun getLaunchIntent(
            context: Context?,
            contentId: String,
            sectionName: String,
            navModuleName: String,
            secondaryFeedPositionsMap: Map<FrontElementType?, Int?>?,
            sectionType: SectionType?,
            cst: String? = null,
            excludeIds: Set<String>? = null
        ): Intent = Intent(context, ActivityArticle::class.java)
            .putExtra(EXTRA_CONTENT_ID, contentId)
            .putExtra(EXTRA_SECTION_NAME, sectionName)
            .putExtra(EXTRA_NAV_MODULE_NAME, navModuleName)
            .putExtra(EXTRA_SECONDARY_FEED_POSITIONS, secondaryFeedPositionsMap?.let { HashMap(it) })
            .putExtra(EXTRA_SECTION_TYPE, sectionType)
            .putExtra(EXTRA_CST, cst)
            .putExtra(EXTRA_EXCLUDE_IDS, excludeIds?.let { ArrayList(it) })

        /** Opens the contents [contentIds], starting at [contentId]. */
        @JvmStatic
        fun getAssetListLaunchIntent(
            context: Context,
            contentId: String,
            contentIds: List<String>,
            cst: String?
        ): Intent = Intent(context, ActivityArticle::class.java)
            .putExtra(EXTRA_CONTENT_ID, contentId)
            .putStringArrayListExtra(EXTRA_CONTENT_IDS, ArrayList(contentIds))
            .putExtra(EXTRA_CST, cst)
    }
}
