package com.alravik.android.news.features.base.news.ui

import android.view.ViewGroup

/**
 * Makes the view holders of the list rows it knows, by view type, and may bind them.
 */
interface ViewHolderFactory<VH> {
    /** The holder of a row of view type [id], or null when this factory doesn't make it. */
    fun getViewHolder(parent: ViewGroup, id: Int): VH?

    /** Binds [viewHolder] to the row at [position]; false when the caller is to bind it. */
    fun bindViewHolder(viewHolder: VH, position: Int): Boolean
}
