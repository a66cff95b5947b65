/*
 * Keeps DefaultItemAnimator's animations and adds animateFadeOut. That method dims a reloading row
 * to FADED_ALPHA, which is 0.3, over the animator's remove duration.
 */
package com.alravik.android.news.features.front

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * The front list's row animations, and the fade of rows whose content is being replaced.
 */
class FrontItemAnimator : DefaultItemAnimator() {

    /** Fades out the row of [holder], which is reloading; a row not laid out has nothing to fade. */
    fun animateFadeOut(holder: RecyclerView.ViewHolder?) {
        holder?.itemView?.animate()?.alpha(FADED_ALPHA)?.setDuration(removeDuration)?.start()
    }

    private companion object {
        const val FADED_ALPHA = 0.3f
    }
}
