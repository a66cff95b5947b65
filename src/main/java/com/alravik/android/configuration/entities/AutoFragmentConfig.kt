/*
 * Holds the auto-fragment placement that Jackson reads, with the paragraph counts and the enabled
 * ids hidden behind two methods. getParagraphs picks one count by the reader's ad-free state.
 * isFragmentEnabled checks an id against the list. A missing key gives 0 or an empty list, and an
 * empty list enables no fragment.
 */
package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Where an article's auto fragment goes: after afterAds ads and then a number of paragraphs.
 * Readers without ads count paragraphs only, with their own count. Only fragments whose id is
 * listed in enabledFragments are shown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AutoFragmentConfig(
    @field:JsonProperty("afterAds")
    val afterAds: Int = 0,
    @field:JsonProperty("paragraphs")
    private val paragraphs: Int = 0,
    @field:JsonProperty("adFreeParagraphs")
    private val adFreeParagraphs: Int = 0,
    @field:JsonProperty("enabledFragments")
    private val enabledFragments: List<String> = emptyList()
) {
    fun getParagraphs(adFree: Boolean): Int = if (adFree) adFreeParagraphs else paragraphs

    fun isFragmentEnabled(id: String): Boolean = id in enabledFragments
}
