package com.alravik.android.news.features.base.news

import com.alravik.android.ads.AdUtility
import java.lang.ref.WeakReference

/**
 * Hears a front's inline ads: an ad that asks to be taken off the screen collapses its row, as an
 * ad that never came does.
 */
class SectionNewsListAdInteractionListener(presenter: SectionNewsListPresenter) : AdUtility.AdInteractionListener() {
    private val presenterRef = WeakReference(presenter)

    override fun collapseAd(adCount: Int) {
        presenterRef.get()?.onAdNotRetrieved(adCount)
    }
}
