/*
 * Sends a read event to Parse.ly through the repository, fire-and-forget, for the host given.
 */
package com.alravik.android.news.features.article.morelikethis

import android.content.Context
import com.alravik.android.euclid_repository.parsely.related.RelatedContentRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Tells Parse.ly that the reader read the story at a URL, so its recommendations for that reader
 * learn from it.
 */
class TrainParselyProfileUseCase @Inject constructor(
    private val relatedContentRepository: RelatedContentRepository
) {
    /** Does nothing for a reader without an id or a story without a URL. */
    fun trainParselyProfile(context: Context, uuid: String?, url: String?, host: String) {
        // An empty uuid or URL counts as missing, like null.
        if (uuid.isNullOrEmpty() || url.isNullOrEmpty()) return
        // A fresh IO scope per call, not tied to any screen, so the request runs on after the
        // article closes; errors are only logged.
        CoroutineScope(Dispatchers.IO).launch(CoroutineExceptionHandler { _, e -> Timber.e(e) }) {
            relatedContentRepository.trainProfile(host, uuid, url)
        }
    }
}
