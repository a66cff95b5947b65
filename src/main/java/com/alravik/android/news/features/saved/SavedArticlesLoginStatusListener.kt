/*
 * When the check completes, the story leaves SavedContent, then its row adapter, then the front
 * adapter.
 */
package com.alravik.android.news.features.saved

import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.subscriptions.SubscriptionManager

/**
 * Removes a story from the saved-articles row once the create-account prompt's login check is
 * done, as a direct removal does.
 */
class SavedArticlesLoginStatusListener(
    private val content: Content,
    private val viewHolder: SavedArticlesModuleAdapter.SavedContentViewHolder
) : SubscriptionManager.LoginStatusCheckListener {
    override fun onComplete() {
        SavedContent.remove(content.id)
        val adapter = viewHolder.adapter
        val index = adapter.contents.indexOf(content)
        // An index of -1 means the story is already gone from the row; only the front adapter is
        // then told.
        if (index != -1) {
            adapter.contents.removeAt(index)
            adapter.notifyItemRemoved(index)
            // With adapter.size 5 and seven stories, removing one leaves 6 >= 5, so an insertion
            // at position 4 is also signalled.
            if (adapter.contents.size >= adapter.size) adapter.notifyItemInserted(adapter.size - 1)
        }
        viewHolder.frontAdapter?.notifyDataSetChanged()
    }
}
