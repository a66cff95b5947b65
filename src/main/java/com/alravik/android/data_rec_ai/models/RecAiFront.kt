package com.alravik.android.data_rec_ai.models

/**
 * Rec AI's "recommended for you" front: stories picked for one reader.
 */
object RecAiFront {
    /** Asks for at most [maxContent] stories for the reader [clientID]. */
    data class Request(
        val siteCode: String,
        val clientID: String,
        val premiumFilter: PremiumFilter,
        val maxContent: Int
    )

    /** The recommended stories, best first; [attributionToken] ties later events to them. */
    data class Response(
        val attributionToken: String? = null,
        val assetIDs: List<String> = emptyList()
    )
}
