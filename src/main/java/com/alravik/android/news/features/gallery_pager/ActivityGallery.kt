/*
 * Shows a gallery in a horizontal pager. onCreate sets the title from the intent, composes a pager
 * over the slides state and starts loading the gallery's pictures. The load callback stores the
 * pictures, which recomposes the screen, or shows an error dialog whose button closes the
 * activity. The companion's launch intents build on ActivityVerticalGallery's galleryIntent and
 * extra keys, so both gallery activities read the same extras.
 */
package com.alravik.android.news.features.gallery_pager

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.mutableStateOf
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.news.features.base.BaseActivity
import com.alravik.android.news.features.gallery_vertical.ActivityVerticalGallery.Companion.EXTRA_CST
import com.alravik.android.news.features.gallery_vertical.ActivityVerticalGallery.Companion.EXTRA_GALLERY_ID
import com.alravik.android.news.features.gallery_vertical.ActivityVerticalGallery.Companion.EXTRA_PUBLICATION_NAME
import com.alravik.android.news.features.gallery_vertical.ActivityVerticalGallery.Companion.EXTRA_START_SLIDE_ID
import com.alravik.android.news.features.gallery_vertical.ActivityVerticalGallery.Companion.EXTRA_TITLE
import com.alravik.android.news.features.gallery_vertical.ActivityVerticalGallery.Companion.galleryIntent
import com.alravik.android.news.features.gallery_vertical.GallerySlide
import com.alravik.android.news.features.gallery_vertical.loadGallerySlides

/**
 * A photo gallery paged one picture at a time, from the picture the intent names.
 */
class ActivityGallery : BaseActivity() {

    /**
     * Compose state: setting it from the load callback recomposes the content that reads it.
     */
    private val slides = mutableStateOf<List<Image>>(emptyList())
    /**
     * Kept so onDestroy can cancel a load that is still running.
     */
    private var request: CancelableRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        val startSlideId = intent.getStringExtra(EXTRA_START_SLIDE_ID)
        setContent {
            val pictures = slides.value
            // Page of the named picture: with pictures a, b and c, a start of b gives page 1. A
            // missing or unknown id gives -1 and so page 0.
            val start = pictures.indexOfFirst { it.id == startSlideId }.coerceAtLeast(0)
            // The pager is composed only once there are pictures. rememberPagerState keeps the
            // start page from its first composition, and an empty list would give it nothing to
            // start on.
            if (pictures.isNotEmpty()) HorizontalPager(rememberPagerState(start) { pictures.size }) { GallerySlide(pictures[it]) }
        }
        request = loadGallerySlides(intent.getStringExtra(EXTRA_GALLERY_ID) ?: "", { slides.value = it },
            { showErrorDialogWithException(it) })
    }

    override fun onDestroy() {
        // A load still under way is cancelled as the activity is destroyed, before super.onDestroy
        // runs.
        request?.cancel()
        super.onDestroy()
    }

    override fun errorDialogFragmentButtonClicked() {
        // After a failed load, slides stays empty and nothing else is on screen, so the dialog's
        // button closes the gallery.
        finish()
    }

    companion object {
        const val EXTRA_SECTION = "Gallery.SECTION"
        const val EXTRA_ANALYTICS = "Gallery.ANALYTICS"

        /**
         * Every launch intent starts from galleryIntent, which sets the gallery id and title; the
         * functions below only add extras to it.
         */
        private fun intent(context: Context?, gallery: AssetGallery) = galleryIntent(context, ActivityGallery::class.java, gallery)

        @JvmStatic
        fun getLaunchIntentForDayGallery(context: Context?, gallery: AssetGallery): Intent = intent(context, gallery)

        /** [gallery] from a front's card at [position]. */
        @JvmStatic
        fun getLaunchIntentForFrontAssetGallery(context: Context?, gallery: AssetGallery, position: Int, publicationName: String?, cst: String?): Intent =
            intent(context, gallery).putExtra(EXTRA_PUBLICATION_NAME, publicationName).putExtra(EXTRA_CST, cst)

        /** [gallery] as shown inside a story of section [sectionName], from its picture [assetId]. */
        @JvmStatic
        fun getLaunchIntentForInlineGallery(context: Context?, gallery: AssetGallery, assetId: String, sectionName: String, cst: String?): Intent =
            intent(context, gallery).putExtra(EXTRA_START_SLIDE_ID, assetId).putExtra(EXTRA_SECTION, sectionName).putExtra(EXTRA_CST, cst)

        /** [gallery] from a personalized module, tracked as [analytics]. */
        @JvmStatic
        fun getLaunchIntentForPersonalizeModule(context: Context?, gallery: AssetGallery, position: Int, cst: String?, analytics: String): Intent =
            intent(context, gallery).putExtra(EXTRA_CST, cst).putExtra(EXTRA_ANALYTICS, analytics)

        @JvmStatic
        fun getLaunchIntentForSavedAssetGallery(context: Context?, gallery: AssetGallery): Intent = intent(context, gallery)
    }
}
