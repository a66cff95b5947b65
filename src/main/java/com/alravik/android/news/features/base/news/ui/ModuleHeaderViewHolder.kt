package com.alravik.android.news.features.base.news.ui

import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.common.ui.view.ModuleHeaderView
import com.alravik.android.news.features.base.news.SectionNewsListViewModel

/**
 * A module's header row: its title over the module divider.
 */
class ModuleHeaderViewHolder(val headerView: ModuleHeaderView) : RecyclerView.ViewHolder(headerView) {
    fun bindHeaderItem(item: SectionNewsListViewModel.NewsListHeaderItem) {
        headerView.setTitle(item.label.orEmpty())
    }
}
