/*
 * Owns one FrameLayout that holds the ad and is handed to whichever row shows the module. The
 * first getView made with an Activity context builds a DfpAdRetriever from adCount, adUrl and cst.
 * Later calls reuse that retriever, so the ad is requested only once. Results come back through
 * requestListener, which passes adCount on to adRequestListener as it stands at that moment.
 */
package com.alravik.android.news.features.front.modules.ad

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alravik.android.ads.AdParams
import com.alravik.android.ads.AdUtility
import com.alravik.android.ads.DfpAdRetriever
import com.alravik.android.news.features.base.news.NewsListFragment
import com.alravik.android.news.features.configuration.ApplicationConfiguration

/**
 * The [adCount]th inline ad of a front: one ad request, made the first time the module's view is
 * asked for, whose ad view moves with the module from one row holder to the next.
 */
class FrontAdModule @JvmOverloads constructor(
    private val context: Context,
    val adCount: Int,
    val cst: String?,
    val ssts: String?,
    val adUrl: String? = null,
    val pageName: String? = null,
    val newsListClickListener: NewsListFragment.NewsListClickListener? = null,
    val paramountAdRequestListener: AdUtility.ParamountAdRequestListener? = null,
    val isBigStoryOn: Boolean = false,
    val adInteractionListener: AdUtility.AdInteractionListener? = null
) {
    /** Told when the ad comes or doesn't: the front's presenter, which a reused row gets anew. */
    var adRequestListener: AdUtility.ParamountAdRequestListener? = paramountAdRequestListener

    /**
     * The null check in getView reads this field; once it is set, no further request is made.
     */
    private var adRetriever: DfpAdRetriever? = null
    private val container = FrameLayout(context)

    /**
     * adRequestListener is read on each callback, so replacing it redirects later results. The
     * adPosition argument is ignored in favour of adCount.
     */
    private val requestListener = object : AdUtility.AdRequestListener {
        override fun onAdRetrieved(adPosition: String) {
            adRequestListener?.onNonParamountAdRetrieved(adCount)
        }

        override fun onAdNotRetrieved(adPosition: String) {
            adRequestListener?.onAdNotRetrieved(adCount)
        }
    }

    /** The module's view, taken from the row it was shown in before. */
    fun getView(parent: ViewGroup): View {
        (container.parent as? ViewGroup)?.takeIf { it !== parent }?.removeView(container)
        // A context that is not an Activity never gets a retriever, so the container stays empty
        // and pause and resume do nothing.
        if (adRetriever == null && context is Activity) {
            val adParams = AdParams.MutableBuilder(context)
                .setAdCount(adCount)
                .setContentUrl(adUrl)
                .setCst(cst)
                .build()
            // When pageName is null, the retriever gets "Front" instead.
            val retriever = DfpAdRetriever(context, ApplicationConfiguration.getAdConfig(context),
                AD_POSITION, cst, adParams, requestListener, adInteractionListener, pageName ?: "Front",
                ApplicationConfiguration.getAppConfig(context).criteoConfig)
            adRetriever = retriever
            // Only an ad the retriever already holds at this point is added; if ad is null, the
            // container stays empty.
            retriever.ad?.let { container.addView(it) }
        }
        // Every call returns the same container.
        return container
    }

    /**
     * Before the first getView that builds a retriever, pause and resume do nothing.
     */
    fun pause() {
        adRetriever?.pause()
    }

    fun resume() {
        adRetriever?.resume()
    }

    companion object {
        const val AD_POSITION = "poster_front"
    }
}
