/*
 * Binds the local-news header ribbon and hands that ribbon to the adapter. Each bind reports an
 * impression, picks the divider colour from the front id and replaces the ribbon's click listener,
 * which forwards to the fragment's nested-front selection.
 */
package com.alravik.android.news.features.base.news.modules.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.common.ui.view.ModuleDivider
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.news.SectionNewsListAdapter
import com.alravik.android.news.features.base.news.SectionNewsListFragment
import com.alravik.android.news.features.base.news.SectionNewsListViewModel
import com.alravik.android.news.features.base.view.LocalFrontRibbon

class SectionHeaderLocalViewHolder(
    itemView: View,
    adapter: SectionNewsListAdapter
) : RecyclerView.ViewHolder(itemView) {
    /**
     * The ribbon must exist under sticky_header_local; a null result assigned to this non-null
     * property throws at construction.
     */
    var localFrontRibbon: LocalFrontRibbon = itemView.findViewById(R.id.sticky_header_local)

    init {
        // Every new holder overwrites this field, so the adapter keeps the ribbon of the most
        // recently created holder.
        adapter.localFrontRibbon = localFrontRibbon
    }

    fun bind(
        data: SectionNewsListViewModel.NewsListHeaderItem,
        sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener,
        frontId: String?
    ) {
        AnalyticsUtility.gaModuleImpression(itemView.context, "localnews")
        // Only the exact id "foryou" gives FsMuxBlue; any other id, null included, gives Grey.
        localFrontRibbon.setDividerColor(if (frontId == "foryou") ModuleDivider.Color.FsMuxBlue else ModuleDivider.Color.Grey)
        localFrontRibbon.setClickListener(object : LocalFrontRibbon.ClickListener {
            override fun onClick() {
                sectionNewsListClickListener.onNestedFrontPublicationSelected()
            }
        })
    }
}
