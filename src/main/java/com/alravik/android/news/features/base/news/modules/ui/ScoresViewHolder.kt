/*
 * Hosts the scores module in a FrameLayout that the holder creates itself. The module is built
 * once per holder, with the front config's league (null when there is no front config) and the
 * adapter's click listener. bind only reports an impression, so the module's view is never rebuilt
 * when the holder is rebound.
 */
package com.alravik.android.news.features.base.news.modules.ui

import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.news.SectionNewsListAdapter
import com.alravik.android.news.features.front.modules.ScoresModule

class ScoresViewHolder(context: Context, adapter: SectionNewsListAdapter) : RecyclerView.ViewHolder(FrameLayout(context)) {
    private val scoresFrame: FrameLayout = itemView as FrameLayout

    init {
        val frontConfig = adapter.model.frontConfig
        val scoresModule = ScoresModule(frontConfig?.scoresLeague, scoresFrame.context, adapter.newsListClickListener)
        scoresFrame.addView(scoresModule.getView(scoresFrame))
    }

    fun bind() {
        AnalyticsUtility.gaModuleImpression(itemView.context, "scoresModule")
    }
}
