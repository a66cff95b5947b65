/*
 * An abstract RecyclerView holder whose subclasses receive the item as Any and must cast it to the
 * type they bind.
 */
package com.alravik.android.common.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A list row that binds itself from its item, handed over as it is by the adapter.
 */
abstract class DelegateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bindData(item: Any)
}
