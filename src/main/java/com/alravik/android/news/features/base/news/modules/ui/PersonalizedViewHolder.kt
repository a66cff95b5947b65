/*
 * Shows a personalized content module inside a vertical LinearLayout and builds a new
 * PersonalizeContentView on every bind. The module receives that view and the click listener, then
 * refreshes its contents and reports an impression. For a closeable module, the close button
 * removes the item from the adapter's list, animates the removal and disables matching app config
 * entries. Otherwise the button is hidden.
 */
package com.alravik.android.news.features.base.news.modules.ui

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.news.NewsListViewModel
import com.alravik.android.news.features.base.news.SectionNewsListAdapter
import com.alravik.android.news.features.base.news.SectionNewsListFragment
import com.alravik.android.news.features.base.view.PersonalizeContentView
import com.alravik.android.news.features.configuration.ApplicationConfiguration

class PersonalizedViewHolder(itemView: LinearLayout, val adapter: SectionNewsListAdapter) : RecyclerView.ViewHolder(itemView){

    init {
        itemView.orientation = LinearLayout.VERTICAL
    }

    fun bind(data: NewsListViewModel.NewsListPersonalizedContentItem, sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener) {
        val container: LinearLayout = itemView as LinearLayout
        // Clearing first stops a recycled holder from stacking one content view per bind.
        container.removeAllViews()
        val view = PersonalizeContentView(container.context)

        data.module.setView(view, sectionNewsListClickListener)
        data.module.update(container.context)

        AnalyticsUtility.gaModuleImpression(container.context, data.module.analyticsTag)

        if (data.module.config.closeable) {

            view.closeButton.setOnClickListener {
                AnalyticsUtility.gaModuleDismiss(container.context, "personalizedModule" + data.module.analyticsTag)
                AnalyticsUtility.trackGenericEvent("module|" + data.module.analyticsTag + "|x", view.context)
                // The model list shrinks before notifyItemRemoved, so the adapter's item count
                // already matches the removal; both calls rely on adapterPosition still pointing
                // at this item.
                adapter.model.newsListItems.removeAt(adapterPosition)
                view.visibility = View.GONE
                adapter.notifyItemRemoved(adapterPosition)

                // Configs are matched by the view's displayed title text, and every config with an
                // equal title is disabled, duplicates included.
                for (config in ApplicationConfiguration.getAppConfig(container.context).personalizedModuleConfigs) {
                    if (config.title == view.title.text.toString()) {
                        config.enabled = false
                    }
                }
            }
        } else {
            // INVISIBLE keeps the button's layout space, unlike GONE.
            view.closeButton.visibility = View.INVISIBLE
        }
        container.addView(view)
    }

}
