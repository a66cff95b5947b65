/*
 * Shows a gallery as a scrolling column, and holds what both gallery activities share: the extra
 * keys, galleryIntent, loadGallerySlides and the GallerySlide composable. The activity works like
 * ActivityGallery. It composes over the slides state, loads the pictures, fills the state from the
 * callback or shows an error dialog that closes it, and cancels the load when destroyed.
 */
package com.alravik.android.news.features.gallery_vertical

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.content.news.articles.getDefaultSiteCode
import com.alravik.android.content.news.articles.impl.AssetImpl
import com.alravik.android.content.news.articles.loadAsset
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.news.features.base.BaseActivity
import com.bumptech.glide.integration.compose.GlideImage

/**
 * A photo gallery as one column of its pictures with their captions.
 */
class ActivityVerticalGallery : BaseActivity() {

    private val slides = mutableStateOf<List<Image>>(emptyList())
    private var request: CancelableRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        setContent {
            LazyColumn {
                // Reading slides.value here subscribes the column to the state, so the pictures
                // appear once the load stores them; until then the column is empty.
                items(slides.value) { GallerySlide(it) }
            }
        }
        // The returned request is kept so onDestroy can cancel it.
        request = loadGallerySlides(intent.getStringExtra(EXTRA_GALLERY_ID) ?: "", { slides.value = it },
            { showErrorDialogWithException(it) })
    }

    override fun onDestroy() {
        request?.cancel()
        super.onDestroy()
    }

    override fun errorDialogFragmentButtonClicked() {
        finish()
    }

    companion object {
        /**
         * Extra keys that both gallery activities read; changing a value changes what both of them
         * read. The title extra holds the gallery's headline, and each activity shows it as its
         * title.
         */
        const val EXTRA_GALLERY_ID = "Gallery.GALLERY_ID"
        const val EXTRA_TITLE = "Gallery.TITLE"
        const val EXTRA_START_SLIDE_ID = "Gallery.START_SLIDE_ID"
        const val EXTRA_CST = "Gallery.CST"
        const val EXTRA_PUBLICATION_NAME = "Gallery.PUBLICATION_NAME"

        /** An intent for [target] showing [gallery]. */
        @JvmStatic
        fun galleryIntent(context: Context?, target: Class<*>, gallery: AssetGallery): Intent =
            Intent(context, target).putExtra(EXTRA_GALLERY_ID, gallery.id).putExtra(EXTRA_TITLE, gallery.headline)

        /**
         * Every intent for this activity starts here; the functions below only add extras.
         */
        @JvmStatic
        fun createIntent(context: Context, gallery: AssetGallery): Intent =
            galleryIntent(context, ActivityVerticalGallery::class.java, gallery)

        /** [gallery] as shown inside a story, from its picture [assetId]. */
        @JvmStatic
        fun createInlineGalleryIntent(context: Context, gallery: AssetGallery, cst: String?, assetId: String): Intent =
            createIntent(context, gallery).putExtra(EXTRA_CST, cst).putExtra(EXTRA_START_SLIDE_ID, assetId)

        /** [gallery] from a front's card at [position]. */
        @JvmStatic
        fun createFrontAssetGalleryIntent(context: Context, gallery: AssetGallery, position: Int, cst: String?, publicationName: String?): Intent =
            createIntent(context, gallery).putExtra(EXTRA_CST, cst).putExtra(EXTRA_PUBLICATION_NAME, publicationName)

        @JvmStatic
        fun createSavedGalleryIntent(context: Context, gallery: AssetGallery): Intent = createIntent(context, gallery)
    }
}

/** Loads the pictures of gallery [galleryId]; [onLoaded] or [onError] runs on the main thread. */
fun loadGallerySlides(galleryId: String, onLoaded: (List<Image>) -> Unit, onError: (Exception) -> Unit): CancelableRequest =
    loadAsset(true, galleryId, getDefaultSiteCode(), ContentRetriever.CachePolicy.PREFER_FRESH, ContentRetriever.DEFAULT_CACHE_LIFETIME,
        true, true, false, object : ContentRetrievalListener<AssetImpl> {
            // Keeps only the Image assets, in their order, so other kinds of asset in the gallery
            // are left out and the list can be shorter than the gallery.
            override fun onResponse(data: AssetImpl) = onLoaded(data.assets.filterIsInstance<Image>())

            // The error reaches the caller's handler, which both activities use to show their
            // error dialog.
            override fun onError(e: Exception) = onError(e)
        })

/** A gallery's picture, with its caption under it. */
@Composable
fun GallerySlide(image: Image, modifier: Modifier = Modifier) {
    // The bottom padding spaces one slide from the next in the column.
    Column(modifier.padding(bottom = 16.dp)) {
        // Prefers the picture's 4_3 crop and falls back to its plain url when it has none. The box
        // is 4:3 either way, so every slide is the same height at a given width.
        GlideImage(model = image.getCrop("4_3") ?: image.url, contentDescription = image.caption,
            modifier = Modifier.fillMaxWidth().aspectRatio(4f / 3f))
        // A missing caption shows as empty text, so the slide's layout stays the same, while the
        // image then has no content description.
        Text(image.caption ?: "", Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
    }
}
