/*
 * Sends a Rec AI training call for a viewed story in the background. It reads the reader's
 * anonymous id, then, on a new IO coroutine, asks the content repository to record the view under
 * the resolved site code.
 */
package com.alravik.android.news.features

import android.content.Context
import com.alravik.android.content.news.articles.determineSiteCode
import com.alravik.android.euclid_repository.impl.ContentRepository
import com.alravik.android.subscriptions.SubscriptionManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Tells Rec AI that the reader viewed a story, so its recommendations learn from it.
 */
object FeedRecAiUseCase {
    @JvmStatic
    fun trainRecAi(context: Context, contentId: String, siteCode: String?) {
        // Only the application context is captured, so the background work holds on to no
        // activity.
        val appContext = context.applicationContext
        // An empty id is sent when the reader has none yet, as the other Rec AI requests do.
        val uuid = SubscriptionManager.getAnonymousId(appContext) ?: ""
        // The scope is new and tied to no lifecycle, so the call runs to its end even after the
        // screen closes. Any exception is logged through the handler and never reaches the caller.
        CoroutineScope(Dispatchers.IO).launch(CoroutineExceptionHandler { _, e -> Timber.e(e) }) {
            ContentRepository.createContentRepo(appContext).trainRecAi(contentId, uuid, uuid, determineSiteCode(siteCode))
        }
    }
}
