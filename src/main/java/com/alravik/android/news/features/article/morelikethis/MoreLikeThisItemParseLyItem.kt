/*
 * A row item that loads its Parse.ly recommendation itself, on the given dispatcher within the
 * screen's lifecycle scope, and stores it for the row to read later; nothing is notified when it
 * arrives.
 */
package com.alravik.android.news.features.article.morelikethis

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.features.article.ArticleViewModel
import com.alravik.android.subscriptions.SubscriptionManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The "more like this" row of an article (row type 31) with the story Parse.ly recommends after
 * the article at [articleUrl]; [recommendedContent] stays null until it is loaded, or when none.
 */
class MoreLikeThisItemParseLyItem(
    private val articleUrl: String?,
    private val moreLikeThisParseLyUseCase: MoreLikeThisParseLyUseCase,
    private val backgroundDispatcher: CoroutineDispatcher
) : ArticleViewModel.ArticleItem(31) {

    var recommendedContent: Content? = null
        private set

    /** Loads the recommendation for the reader of [owner] (the article screen) while it lives. */
    fun load(owner: LifecycleOwner) {
        // The reader id comes from SubscriptionManager only when the owner is a Context, such as
        // an activity; any other owner asks with an empty id.
        val uuid = (owner as? Context)?.let { SubscriptionManager.getAnonymousId(it) } ?: ""
        owner.lifecycleScope.launch(backgroundDispatcher) {
            try {
                recommendedContent = moreLikeThisParseLyUseCase(articleUrl, uuid)
            } catch (e: Exception) {
                // A failure is only logged and leaves the previous value.
                Timber.e(e, "More like this from Parse.ly failed")
            }
        }
    }
}
