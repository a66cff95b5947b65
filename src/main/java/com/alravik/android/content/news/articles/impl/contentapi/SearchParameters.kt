/*
 * Turns the overlapping argument names of a content API search into one property per criterion.
 * List criteria go through merge, which joins the given lists in argument order, drops duplicates
 * and turns an empty result into null, so null always means no filter. A single value takes the
 * first non-null alias: limit null, size 20 and perPage 50 give a limit of 20. tagIds and
 * excludedAssets are var, so a caller can change them after construction, and tags always follows
 * tagIds.
 */
package com.alravik.android.content.news.articles.impl.contentapi

/**
 * What a content API search asks for. Callers name the same criterion in several ways (a single
 * content type or a list, one site code or several, a limit, size, page size or length, and so
 * on); each property below merges the arguments that give it.
 */
class SearchParameters(
    contentType: String? = null,
    contentTypes: List<String>? = null,
    topicId: String? = null,
    tags: List<String>? = null,
    limit: Int? = null,
    siteCode: String? = null,
    siteCodes: List<String>? = null,
    types: List<String>? = null,
    assetTypes: List<String>? = null,
    queryTypes: List<String>? = null,
    sites: List<String>? = null,
    lastPublishedOffset: String? = null,
    sinceTime: String? = null,
    size: Int? = null,
    perPage: Int? = null,
    length: Int? = null,
    relatedModule: String? = null,
    relatedModules: List<String>? = null,
    status: String? = null,
    statuses: List<String>? = null,
    excludedIds: List<String>? = null
) {
    /** The canonical names of the content types to find, or null for any. */
    val types: List<String>? = merge(listOfNotNull(contentType), contentTypes, types, assetTypes, queryTypes)

    /** The tag (topic) ids, any of which a result must have, or null for any. */
    var tagIds: List<String>? = merge(listOfNotNull(topicId), tags)

    /** The same as [tagIds]. */
    val tags: List<String>?
        get() = tagIds

    /** The sites to search, or null for the default one. */
    val siteCodes: List<String>? = merge(listOfNotNull(siteCode), siteCodes, sites)

    /** The most results to return, or null for the API's default. */
    val limit: Int? = limit ?: size ?: perPage ?: length

    /** How far back results may be published, such as "7d" or "1M", or null for no limit. */
    val lastPublishedOffset: String? = lastPublishedOffset ?: sinceTime

    /** The nav modules that results belong to, or null for any. */
    val relatedModules: List<String>? = merge(listOfNotNull(relatedModule), relatedModules)

    /** The statuses that results have, or null for any. */
    val statuses: List<String>? = merge(listOfNotNull(status), statuses)

    /** The ids of assets to leave out, or null. */
    var excludedAssets: List<String>? = excludedIds

    /**
     * Example: merge(listOf("a"), null, listOf("a", "b")) gives ["a", "b"], keeping first-seen
     * order, while merge(emptyList(), null) gives null, so a criterion is never an empty list.
     */
    private companion object {
        /** The distinct items of all the lists, or null when there are none. */
        fun merge(vararg lists: List<String>?): List<String>? =
            lists.filterNotNull().flatten().distinct().takeIf { it.isNotEmpty() }
    }
}
