/*
 * Builds a horizontally scrolling row of gallery headlines for a front. The constructor calls
 * update at once, which cancels any earlier request and starts a tagged photo search. Each
 * response replaces the row with one text view per result. A tap reports the gallery and its index
 * to newsListClickListener.
 */
package com.alravik.android.news.features.front.modules

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters
import com.alravik.android.content.news.articles.loadAssetSearch
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.news.R
import com.alravik.android.news.features.base.news.SectionNewsListFragment
import com.alravik.android.news.features.base.utils.IconStatusUpdateRegistrationListener
import com.alravik.android.news.features.base.view.Front
import com.alravik.android.news.features.configuration.ApiEnvironmentManager

/**
 * The day gallery module of a front: the photo galleries of the last [days] days tagged with any
 * of [tags], in a row; a tap opens the gallery.
 */
class DayGalleryModule(
    context: Context,
    private val tags: List<String>?,
    private val days: Int,
    private val iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener?,
    var newsListClickListener: SectionNewsListFragment.SectionNewsListClickListener
) : Front.FrontModule() {
    private val galleries = LinearLayout(context)
    private val galleryView = HorizontalScrollView(context).apply { addView(galleries) }
    /**
     * Only the latest search is held, so update can cancel it before starting the next one.
     */
    private var request: CancelableRequest? = null

    init {
        update(context)
    }

    override fun getView(container: ViewGroup): View = galleryView

    override fun update(context: Context) {
        request?.cancel()
        // sinceTime is the day count followed by d, so days = 3 gives "3d". A null tags list is
        // passed on as it is.
        request = loadAssetSearch(ApiEnvironmentManager.isProduction(context), null, "asset_by_tag_id",
            SearchParameters(contentType = Content.ContentType.PHOTOS.canonicalName, tags = tags, sinceTime = "${days}d"),
            retrievalListener = object : ContentRetrievalListener<Array<Content>> {
                override fun onResponse(data: Array<Content>) = showGalleries(data)

                override fun onError(e: Exception) {}
            })
    }

    private fun showGalleries(data: Array<Content>) {
        // Clearing first makes each response replace the row instead of adding to it; an empty
        // array leaves the row empty.
        galleries.removeAllViews()
        val padding = galleries.resources.getDimensionPixelSize(R.dimen.article_margin)
        // position is the index within this response, so the third headline reports 2.
        data.forEachIndexed { position, gallery ->
            galleries.addView(TextView(galleries.context).apply {
                text = gallery.headline
                setPadding(padding, padding, padding, padding)
                // The listener is read when the tap happens, so a newsListClickListener assigned
                // later also receives taps on views that already exist.
                setOnClickListener { newsListClickListener.onDayGalleryClicked(gallery, position) }
            })
        }
    }
}
