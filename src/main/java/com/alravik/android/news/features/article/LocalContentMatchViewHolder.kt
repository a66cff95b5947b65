/*
 * Binds a DigDeeperModule to a LocalContentMatchItem: the holder subscribes to the item when it is
 * built, so every data change rebinds the module without the adapter.
 */
package com.alravik.android.news.features.article

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.news.R
import com.alravik.android.news.features.article.dig_deeper.view.DigDeeperModule
import com.alravik.android.news.features.standalone.ActivityStandaloneNews

/**
 * The local stories row of an article: the stories on the article's topic from the local site,
 * shown once they are loaded; hidden while there are none.
 */
class LocalContentMatchViewHolder(
    private val module: DigDeeperModule,
    private val item: PhoneArticleViewModel.LocalContentMatchItem
) : RecyclerView.ViewHolder(module) {

    init {
        item.onDataChangeListener { bind() }
    }

    fun bind() {
        val stories = item.data
        // Null and empty data both hide the module, so no heading shows without stories.
        if (stories.isNullOrEmpty()) {
            module.visibility = View.GONE
            return
        }
        module.visibility = View.VISIBLE
        val context = module.context
        module.setData(context.getString(R.string.local_content_match_heading, item.topicDisplay, item.siteDisplay), stories) {
            // Each tap opens the tapped story by id in the standalone news screen.
            context.startActivity(ActivityStandaloneNews.getRelatedArticleLaunchIntent(context, it.id))
        }
    }
}
