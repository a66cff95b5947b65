package com.alravik.android.news.features.base.news

import android.view.View
import android.widget.ImageView
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.subscriptions.SubscriptionManager

/**
 * Saves [content] once the create-account prompt's login check is done, whatever its result, and
 * brings the card's save icon ([view]) up to date.
 */
class SaveLoginStatusCheckListener(
    private val clickListener: NewsListFragment.NewsListClickListener,
    private val content: Content,
    private val view: View
) : SubscriptionManager.LoginStatusCheckListener {
    override fun onComplete() {
        clickListener.toggleSaved(content, view as? ImageView)
    }
}
