/*
 * Names the features a reader can buy, and maps fragments of sku names to feature ids so that
 * add-on features can be told apart from standalone ones.
 */
package com.alravik.android.features

/**
 * The features a reader can hold on top of, or apart from, a news subscription. [id] is the
 * feature's name in the subscription library, the configuration and GUP.
 */
enum class SubscriptionFeature(val id: String) {
    AdFree("ad_free"),
    ExpandedAccess("expanded_access"),
    Puzzle("puzzle");

    /**
     * Keys are matched as substrings of sku names, so one sku can match keys in both maps;
     * "premium_plus_ad_free", for example, matches in both.
     */
    companion object {
        /**
         * Features that come with a subscription: a sku whose name contains the key grants the
         * feature as well as content access.
         */
        val addOnFeatures: Map<String, String> = mapOf("premium_plus" to AdFree.id)

        /**
         * Features sold on their own: a sku whose name contains the key grants that feature
         * only, not content access.
         */
        val standaloneFeatures: Map<String, String> = mapOf(AdFree.id to AdFree.id, Puzzle.id to Puzzle.id)
    }
}
