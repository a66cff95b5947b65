package com.alravik.android.data_rec_ai.models

/**
 * Rec AI's "more stories about" recommendation: one story related to a given one.
 */
object MoreStoriesAbout {
    /** Asks for a story related to [forKeywordID] for the reader [clientID]. */
    data class Request(
        val siteCode: String,
        val forKeywordID: String,
        val clientID: String,
        val premiumFilter: PremiumFilter
    )

    /** The recommended story; [attributionToken] ties later reader events to this answer. */
    data class Response(
        val attributionToken: String? = null,
        val assetID: String
    )
}
