package com.alravik.android.news.features.base

import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.viewpager.widget.PagerAdapter
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.content.news.articles.impl.ContentImpl
import com.alravik.android.news.features.gallery_vertical.GallerySlide

/**
 * The pictures of a gallery shown in place on a front, one page a picture; a tap on a picture
 * hands it to [onSlideClicked].
 */
class AdapterInlineGallery(
    gallery: AssetGallery,
    private val onSlideClicked: (Image) -> Unit
) : PagerAdapter() {

    private val slides: List<Image> = (gallery as? ContentImpl)?.assets.orEmpty().filterIsInstance<Image>()

    override fun getCount(): Int = slides.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = slides[position]
        val page = ComposeView(container.context).apply {
            setContent { GallerySlide(image, Modifier.clickable { onSlideClicked(image) }) }
        }
        container.addView(page)
        return page
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /** The front is shown again. The gallery's pages hold only pictures: no ad or player to resume. */
    fun onResume() = Unit

    /** The front is hidden. The gallery's pages hold only pictures: no ad or player to pause. */
    fun onPause() = Unit
}
