/*
 * A ViewPager adapter over the Image assets of a gallery. It builds one image view per page on
 * demand and tracks the live pages in slides. Each page keeps its Image in its tag, so onResume
 * can load pictures for pages that were built while paused.
 */
package com.alravik.android.news.features.base

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.alravik.android.common.ui.view.FlexGlideImageView
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.content.news.articles.impl.ContentImpl
import com.alravik.android.news.features.base.news.NewsListFragment

/**
 * The slides of a gallery on a front ([com.alravik.android.news.features.base.view.FrontGallery]):
 * its loaded images, each opening the gallery at the front's [position] when tapped. Only the
 * slides in view load their pictures; [onPause] stops that while the front is away.
 */
class AdapterInlineGallery(
    private val gallery: AssetGallery,
    private val position: Int,
    private val newsListClickListener: NewsListFragment.NewsListClickListener?
) : PagerAdapter() {

    /**
     * Only a gallery backed by ContentImpl yields images, and only its Image assets; anything else
     * gives an empty pager.
     */
    val images: List<Image> = (gallery as? ContentImpl)?.assets?.filterIsInstance<Image>() ?: emptyList()
    private val slides = mutableListOf<FlexGlideImageView>()
    private var paused = false

    override fun getCount(): Int = images.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val slide = FlexGlideImageView(container.context)
        slide.scaleType = ImageView.ScaleType.CENTER_CROP
        slide.tag = images[position]
        slide.contentDescription = images[position].caption
        if (!paused) slide.setImage(images[position])
        // this.position is the constructor's front position, not the page index that shadows it
        // here, so every slide reports the same front position.
        slide.setOnClickListener { newsListClickListener?.onContentClicked(gallery, it, this.position) }
        container.addView(slide)
        slides.add(slide)
        return slide
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
        // Removed from slides so that onResume does not reload a page the pager has discarded.
        slides.remove(obj)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    fun onResume() {
        // onResume without an earlier onPause does nothing, so pictures already loaded are not
        // loaded again.
        if (!paused) return
        paused = false
        // Reloads every live slide, including slides whose picture was set before the pause.
        slides.forEach { it.setImage(it.tag as Image) }
    }

    fun onPause() {
        // Pausing only stops future loads; pictures already set stay in place.
        paused = true
    }
}
