/*
 * Base for the fronts' list adapters. Item count and view types come straight from the model's
 * newsListItems, and subclasses supply the model, the click listener and the view holders.
 */
package com.alravik.android.news.features.base.news

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.ads.AdUtility
import com.alravik.android.news.features.front.modules.ad.FrontAdModule

/**
 * The adapter of a news list: one row per item of its [model], the row's view type being the
 * item's. It keeps the front's inline ad modules, by the key their rows give them.
 */
abstract class NewsListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    AdUtility.AdRequestListener {

    abstract val model: NewsListViewModel

    abstract val newsListClickListener: NewsListFragment.NewsListClickListener

    /**
     * Keyed by an Int the rows supply; pauseAds and resumeAds reach every stored module, so a
     * module not put here is neither paused nor resumed.
     */
    val frontAdModules: MutableMap<Int, FrontAdModule> = HashMap()

    override fun getItemCount(): Int = model.newsListItems.size

    override fun getItemViewType(position: Int): Int = model.newsListItems[position].viewType

    open fun pauseAds() {
        frontAdModules.values.forEach { it.pause() }
    }

    open fun resumeAds() {
        frontAdModules.values.forEach { it.resume() }
    }

    /**
     * Ad loading results are ignored here; subclasses can override both callbacks.
     */
    override fun onAdRetrieved(adPosition: String) {}

    override fun onAdNotRetrieved(adPosition: String) {}

    /** A row whose view shows itself, with nothing to bind (a newsletter form, a footer). */
    class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /** A row that shows nothing: a view type the list has no view for. */
    class CollapseViewHolder(context: Context) : RecyclerView.ViewHolder(View(context))
}
