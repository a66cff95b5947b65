/*
 * Inflates front_gallery into itself and binds the title, pager and count. setData then puts an
 * AdapterInlineGallery on the pager and writes the photo count from it. data stays null and
 * adapter stays uninitialised until setData, so reading adapter earlier throws
 * UninitializedPropertyAccessException.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.news.R
import com.alravik.android.news.features.base.AdapterInlineGallery
import com.alravik.android.news.features.base.news.NewsListFragment

/**
 * A gallery on a front: its hat and title over its slides, swiped through in place, and the count
 * of photos. Empty until [setData] gives it the gallery with its slides loaded.
 */
class FrontGallery @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val title: TextView
    private val pager: ViewPager
    private val count: TextView
    var data: AssetGallery? = null
        private set
    lateinit var adapter: AdapterInlineGallery
        private set

    init {
        orientation = VERTICAL
        // RecyclerView layout params, since the gallery is laid out as a row of a RecyclerView
        // list.
        layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.front_gallery, this, true)
        title = findViewById(R.id.title)
        pager = findViewById(R.id.gallery_pager)
        count = findViewById(R.id.gallery_count)
    }

    /** Shows the slides of [gallery], the card at [position] of the front. */
    fun setData(gallery: AssetGallery, position: Int, context: Context, newsListClickListener: NewsListFragment.NewsListClickListener?) {
        data = gallery
        // A new adapter on every call, so rebinding a recycled row drops the old gallery's pages.
        adapter = AdapterInlineGallery(gallery, position, newsListClickListener)
        pager.adapter = adapter
        // The count is the adapter's page count, so an adapter with 12 pages formats
        // front_gallery_photos with 12.
        count.text = context.getString(R.string.front_gallery_photos, adapter.count)
    }
}
