package com.alravik.android.common.ui.view

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import java.io.InputStream
import java.net.URL
import java.util.concurrent.Executors

/**
 * An image view that shows the picture at an address, loaded through the app's image client.
 */
open class GlideImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    private var url: String? = null

    /** Shows the picture at [url]; a picture asked for earlier that arrives later is dropped. */
    open fun setImageUrl(url: String?) {
        this.url = url
        setImageDrawable(null)
        if (url.isNullOrEmpty()) return
        loader.execute {
            val bitmap = runCatching {
                val stream: InputStream = Glide.get(context).registry
                    .factory(GlideUrl::class.java, InputStream::class.java)?.open(GlideUrl(url))
                    ?: URL(url).openStream()
                stream.use { BitmapFactory.decodeStream(it) }
            }.getOrNull()
            post { if (this.url == url && bitmap != null) setImageBitmap(bitmap) }
        }
    }

    private companion object {
        val loader = Executors.newFixedThreadPool(2)
    }
}
