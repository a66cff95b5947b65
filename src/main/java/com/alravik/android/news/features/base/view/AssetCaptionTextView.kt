/*
 * Implements a caption that collapses to three lines by capping maxLines and opens fully on a tap.
 * maxLines itself holds the open or closed state, so no separate flag is kept. The adapter
 * listener is called only on the tap that opens the caption, and setShowFullCaption lets a
 * rebinding adapter restore either state.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The caption of an image or video: shown in its first lines until the reader taps it, then in
 * full; the adapter is told so that it keeps the caption open when the row is drawn again.
 */
class AssetCaptionTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    /** Told when the reader opens the full caption. */
    abstract class AdapterNotifiyingListener {
        abstract fun onMoreClicked()
    }

    private var adapterNotifyingListener: AdapterNotifiyingListener? = null

    init {
        setShowFullCaption(false)
        setOnClickListener {
            // A tap on an open caption does nothing, so it never collapses by tapping, and the
            // listener is not called again until setShowFullCaption(false) collapses it.
            if (maxLines != Int.MAX_VALUE) {
                setShowFullCaption(true)
                adapterNotifyingListener?.onMoreClicked()
            }
        }
    }

    fun setRichCaption(caption: Spannable) {
        text = caption
    }

    fun setShowFullCaption(showFullCaption: Boolean) {
        maxLines = if (showFullCaption) Int.MAX_VALUE else COLLAPSED_LINES
    }

    fun setAdapterNotifyingListener(listener: AdapterNotifiyingListener?) {
        adapterNotifyingListener = listener
    }

    private companion object {
        const val COLLAPSED_LINES = 3
    }
}
