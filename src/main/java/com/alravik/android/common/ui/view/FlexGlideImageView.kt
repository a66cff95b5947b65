/*
 * Sizes the view's height from its width by a stored ratio, and loads the image crop named by that
 * same ratio. The ratio setters only request a new layout, so the crop is chosen when setImage
 * runs; set the ratio before the image, or the crop won't match. The default image reaches the
 * parent's loader through the placeholder override, so it shows while loading, on failure and for
 * a null image.
 */
package com.alravik.android.common.ui.view

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.alravik.android.content.news.articles.entities.Image

/**
 * An image view whose height follows its width by a width/height ratio (16/9 unless set), showing a
 * default image until its picture arrives. A view given both its sizes keeps them.
 */
open class FlexGlideImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    GlideImageView(context, attrs, defStyleAttr) {

    private var widthRatio = 16
    private var heightRatio = 9
    private var defaultImage: Drawable? = null

    fun setWidthRatio(widthRatio: Int) {
        this.widthRatio = widthRatio
        requestLayout()
    }

    fun setHeightRatio(heightRatio: Int) {
        this.heightRatio = heightRatio
        requestLayout()
    }

    /** The picture shown while none is loaded, or when there is none to load. */
    fun setDefaultImage(drawable: Drawable?) {
        defaultImage = drawable
        // Only fills an empty view, so a picture already shown isn't replaced by the default.
        if (getDrawable() == null) setImageDrawable(drawable)
    }

    override val placeholder: Drawable? get() = defaultImage

    /**
     * Shows the image's crop of this view's ratio ("16_9"), or the image itself when it has none;
     * the default image when there is no image.
     */
    fun setImage(image: Image?) {
        if (image == null) return setImageUrl(null)
        // Reduces the ratio, so 32:18 asks for the same "16_9" crop as 16:9. The floor of 1 keeps
        // a 0:0 ratio, whose gcd is 0, from dividing by zero.
        val divisor = gcd(widthRatio, heightRatio).coerceAtLeast(1)
        setImageUrl(image.getCrop("${widthRatio / divisor}_${heightRatio / divisor}") ?: image.url)
    }

    /** Darkens the picture to [degradation] of its brightness (1 leaves it as it is). */
    fun setDegradation(degradation: Float) {
        colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setScale(degradation, degradation, degradation, 1f) })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY &&
            MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && widthRatio > 0 && heightRatio > 0) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            // With an exact width of 320 at 16:9 this gives 320 * 9 / 16 = 180. A ratio part of 0
            // or less takes the normal measure instead.
            setMeasuredDimension(width, width * heightRatio / widthRatio)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    private fun gcd(a: Int, b: Int): Int = if (b == 0) a else gcd(b, a % b)
}
