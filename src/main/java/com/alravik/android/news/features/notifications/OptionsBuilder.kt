/*
 * Turns an Urban Airship push message into a UAPayload when the builder is constructed, then on
 * build hands that payload to one handler that reports finished DisplayOptions through onReady.
 * The payload is read once from the message's alert, extras and the escaped "^d" action. build
 * tests the cases in a fixed order (crossword, followed topics, associated URL, deep link, then
 * article content), so the first match wins. DataRepository supplies default content loading
 * through the shared content retriever and chooses an image URL for topic or content options; an
 * implementation may override either default.
 */
package com.alravik.android.news.features.notifications

import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.utils.GeneralUtilities
import com.urbanairship.push.PushMessage
import org.apache.commons.lang3.StringEscapeUtils

class OptionsBuilder(
        private val message: PushMessage,
        private val configs: UAPayload.Configs,
        private val repository: DataRepository = object : DataRepository {}) {

    // Computed during construction from message and configs, so the payload reflects the message
    // as it was when the builder was created.
    val payload: UAPayload = getUAPayload()

    /**
     * build
     *
     * This method builds a [DisplayOptions]
     */
    fun build(onReady: (DisplayOptions) -> Unit,
              replaceNotification: (Int) -> Unit, determineMatchingTopics: (String) -> List<FollowedTopic>): OptionsBuilder {
        // With no alert text, no handler runs and onReady is never called, so callers must not
        // wait on it.
        if (this.message.alert.isNullOrEmpty()) return this
        // Crossword is tested first, so a crossword message that also carries a URL or deep link
        // still takes the crossword path.
        if (payload.isCrossword(this.message.actions)) {
            payload.crossword(this.message, onReady)
        } else if (payload.isFollowTopics) {
            payload.followTopics(configs, onReady, determineMatchingTopics, repository)
        } else if (payload.isAssociatedUrlAlert()) {
            payload.associatedUrl(onReady)
        } else if (payload.isDeepLinkAlert(this.message.actions)) {
            // Deep-link alerts reuse the associated-URL handler rather than having their own.
            payload.associatedUrl(onReady)
        } else {
            // Content is the fallback and the only branch given replaceNotification.
            payload.content(configs, onReady, repository, replaceNotification)
        }
        return this
    }

    private fun getUAPayload(): UAPayload {
        // The action's string form is Java-unescaped and then has every double quote removed, so a
        // raw value of "\"abc\"" becomes abc.
        val deepLinkValue = this.message.actions["^d"]
        var deepLinkString: String? = null
        if (deepLinkValue != null) {
            val str = deepLinkValue.toString()
            // An empty value leaves deepLinkUrl null rather than empty.
            if (str.isNotEmpty()) {
                deepLinkString = StringEscapeUtils.unescapeJava(str).replace("\"", "")
            }
        }
        // Missing extras default to empty strings, but contentId has no default and can be null;
        // category is "premium" only for an exact "premium" protectionState, otherwise it is
        // empty.
        return UAPayload(
                contentId = message.getExtra("id"),
                headline = message.alert ?: "",
                alertId = GeneralUtilities.nullToEmpty(message.getExtra("alertid", "")),
                description = message.getExtra("alertDescription", ""),
                promoImageId = message.getExtra("promoImageID", ""),
                promoImageUrl = GeneralUtilities.sanitizeUrlString(message.getExtra("promoImageURL", "")),
                associatedUrl = GeneralUtilities.sanitizeUrlString(message.getExtra("associatedUrl", "")),
                tags = message.getExtra("tags", ""),
                category = if (message.getExtra("protectionState", "") == "premium")
                    "premium" else "",
                uaBundle = this.message.pushBundle,
                hat = UAPayload.hatPreContentLoad(this.message, configs),
                deepLinkUrl = deepLinkString)
    }

    interface DataRepository {
        /**
         * Fetches with PREFER_FRESH and adapts the retrieval listener into the two lambdas,
         * forwarding a response to onSuccess and an error to onFailure.
         */
        fun loadContent(isProd: Boolean, contentId: String, onSuccess: (Content) -> Unit, onFailure: (error: Exception) -> Unit) {
            com.alravik.android.content.news.articles.loadContent(isProd, contentId, cachePolicy = ContentRetriever.CachePolicy.PREFER_FRESH, listener = object : ContentRetrievalListener<Content> {
                override fun onResponse(data: Content) {
                    onSuccess(data)
                }

                override fun onError(e: Exception) {
                    onFailure(e)
                }
            })
        }

        /**
         * Options of any other subtype never reach complete.
         */
        fun loadImageUrl(options: DisplayOptions, configs: UAPayload.Configs, complete: (DisplayOptions) -> Unit) {
            if (options is DisplayOptions.FollowTopics) followTopicsLoadImageUrl(this, options, complete)
            else if (options is DisplayOptions.ContentDisplayOptions) contentLoadImageUrl(this, options, complete)
        }

        private fun followTopicsLoadImageUrl(repository: DataRepository, options: DisplayOptions.FollowTopics, complete: (DisplayOptions) -> Unit) {
            val promoImage = options.notificationAsset()?.promoImage
            if (promoImage != null) {
                options.imageUrl = promoImage.getCrop("1_1")
                complete(options)
            } else {
                // If there is no asset promo image and no current topic image either, imageUrl
                // keeps its previous value, but complete is still called.
                CurrentTopicNotification.imageUrl?.let { options.imageUrl = it }
                complete(options)
            }
        }

        /**
         * Order of preference: a non-empty promoImageUrl, then the "1_1" crop of the asset's promo
         * image, then null.
         */
        private fun contentLoadImageUrl(repository: DataRepository, options: DisplayOptions.ContentDisplayOptions, complete: (DisplayOptions) -> Unit) {
            if (options.promoImageUrl.isNullOrEmpty().not()) {
                options.imageUrl = options.promoImageUrl
                complete(options)
            } else {
                val promoImage = options.notificationAsset()?.promoImage
                if (promoImage != null) {
                    options.imageUrl = promoImage.getCrop("1_1")
                    complete(options)
                } else {
                    // Cleared explicitly so an earlier image URL is not shown.
                    options.imageUrl = null
                    complete(options)
                }
            }
        }
    }
}
