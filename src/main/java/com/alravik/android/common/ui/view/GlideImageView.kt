/*
 * Loads a picture from an address into the view with Glide, tying the request to the view's
 * lifecycle through Glide.with(this). Subclasses supply the placeholder. A null or empty address
 * clears any pending request before the placeholder is set, so that request can't overwrite the
 * placeholder when it finishes.
 */
package com.alravik.android.common.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl

/**
 * An image view that shows the picture at an address, loaded by Glide (through the app's image
 * client, which `ContentRetriever` registers with it).
 */
open class GlideImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    /** The picture shown while a picture loads, and when there is none or it fails to load. */
    protected open val placeholder: Drawable? get() = null

    /** Shows the picture at [url]; a picture asked for earlier that arrives later is dropped. */
    open fun setImageUrl(url: String?) {
        val glide = Glide.with(this)
        if (url.isNullOrEmpty()) {
            glide.clear(this)
            setImageDrawable(placeholder)
        } else {
            // Loading into this view replaces any earlier request on it.
            glide.load(GlideUrl(url)).placeholder(placeholder).error(placeholder).into(this)
        }
    }
}
