package com.alravik.android.news.features.base.news.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject

/**
 * The factory the module factory asks first, for content rows that need nothing but their own
 * item. The front adapters make every content row of the app themselves, so this factory makes
 * none: each view type is left to them.
 */
class ContentViewHolderFactory @Inject constructor() : ViewHolderFactory<RecyclerView.ViewHolder> {
    override fun getViewHolder(parent: ViewGroup, id: Int): RecyclerView.ViewHolder? = null

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int): Boolean = false
}
