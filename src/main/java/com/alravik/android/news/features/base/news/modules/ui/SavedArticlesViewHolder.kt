package com.alravik.android.news.features.base.news.modules.ui

import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.news.features.saved.SavedArticlesModule

/**
 * The saved stories module row of a front; the adapter sets how many stories it shows.
 */
class SavedArticlesViewHolder(val savedArticlesModule: SavedArticlesModule) : RecyclerView.ViewHolder(savedArticlesModule)
