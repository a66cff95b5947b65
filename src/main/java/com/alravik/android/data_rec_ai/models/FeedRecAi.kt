package com.alravik.android.data_rec_ai.models

/**
 * Trains Rec AI with a reader event: the reader read the stories in [Request.productDetails].
 */
object FeedRecAi {
    /**
     * The event; [attributionToken] is the one of the recommendation that led to it, if any.
     */
    data class Request(
        val attributionToken: String?,
        val clientID: String,
        val productDetails: List<RecAiProductDetail>,
        val attributes: RecAiAttribute,
        val userInfo: RecAiUserInfo
    )

    /** Rec AI's answer, with the attribution token for the next event. */
    data class Response(
        val attributionToken: String? = null
    )
}
