/*
 * Renders the view model's selectionItems as a RecyclerView with three kinds of row: an info row,
 * category headings and selectable options. getItemViewType reads each item's type constant,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the item at that
 * position to the subtype its holder expects. A tap on an option goes through the view model's
 * toggle, which saves the choice and flips isDefault on the shared item objects. The adapter then
 * redraws every row. Row count and contents are read live from viewModel.selectionItems, so a
 * replaced list only shows after a redraw.
 */
package com.alravik.android.news.settings.home_selection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.news.settings.R
import com.alravik.android.news.settings.home_selection.DefaultHomeViewModel.SelectionItem
import com.alravik.android.news.settings.home_selection.DefaultHomeViewModel.SelectionItem.HeadingItem
import com.alravik.android.news.settings.home_selection.DefaultHomeViewModel.SelectionItem.OptionItem
import java.util.Locale

class DefaultHomeAdapter(val viewModel: DefaultHomeViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class HeadingItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(headingItem: HeadingItem) {
            // The heading layout's root view must itself be a TextView. Locale.ROOT keeps the
            // upper-casing the same whatever the device locale is.
            val heading: TextView = itemView as TextView
            heading.text = headingItem.label.uppercase(Locale.ROOT)
        }
    }

    /**
     * The holder is inner so its click listener can reach the adapter's viewModel and
     * notifyDataSetChanged.
     */
    inner class OptionItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val name = itemView.findViewById<TextView>(R.id.home_selection_option_name)
        private val isDefaultIcon = itemView.findViewById<ImageView>(R.id.home_selection_option_icon)

        fun bind(optionItem: OptionItem) {
            // INVISIBLE keeps the icon's space, so names stay aligned whether or not a row is the
            // default.
            isDefaultIcon.visibility = if (optionItem.isDefault) View.VISIBLE else View.INVISIBLE
            name.text = optionItem.optionDefault.displayName

            // The listener is set again on every bind, so a recycled holder always acts on the
            // item it currently shows.
            itemView.setOnClickListener {
                // The analytics event fires on every tap, including a tap on the option that is
                // already the default.
                viewModel.analytics.gaDefaultHomeFront(it.context, optionItem.optionDefault.displayName)
                // toggle returns false when the tapped option is already the default, and then
                // nothing is redrawn. A full refresh covers both rows that change: the old default
                // loses its icon and the new one gains it.
                if (viewModel.toggle(optionItem)) {
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Info rows bind nothing, because their content comes only from their layout.
     */
    inner class InfoItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Placeholder holder for unknown view types
        val emptyViewHolder = object : RecyclerView.ViewHolder(View(parent.context)) {}
        return when (viewType) {
            SelectionItem.OptionItemType -> {
                val defaultHomeOptionView = LayoutInflater.from(parent.context).inflate(R.layout.home_selection_option_item, parent, false)
                OptionItemViewHolder(defaultHomeOptionView)
            }
            SelectionItem.HeadingItemType -> {
                val defaultHomeHeaderView = LayoutInflater.from(parent.context).inflate(R.layout.home_selection_heading_item, parent, false)
                HeadingItemViewHolder(defaultHomeHeaderView)
            }
            SelectionItem.InfoItemType -> {
                val defaultHomeInfoView = LayoutInflater.from(parent.context).inflate(R.layout.home_selection_info_item, parent, false)
                InfoItemViewHolder(defaultHomeInfoView)
            }
            else -> emptyViewHolder
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // These casts hold only while getItemViewType and the holder type agree for the same
        // position. Info holders match neither branch.
        when (holder) {
            is OptionItemViewHolder -> holder.bind(viewModel.selectionItems[position] as OptionItem)
            is HeadingItemViewHolder -> holder.bind(viewModel.selectionItems[position] as HeadingItem)
        }
    }

    /**
     * Returns one of SelectionItem's type constants, the same values onCreateViewHolder switches
     * on.
     */
    override fun getItemViewType(position: Int): Int = viewModel.selectionItems[position].type

    override fun getItemCount(): Int = viewModel.selectionItems.size
}
