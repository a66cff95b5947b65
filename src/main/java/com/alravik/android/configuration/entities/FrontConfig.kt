package com.alravik.android.configuration.entities

import com.alravik.android.configuration.impl.FrontElementType
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * How a front is laid out: how many main-feed stories it takes (0: the front's default), the
 * modules placed between them, and the hero options.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FrontConfig(
    @field:JsonProperty("contentLength")
    val contentLength: Int = 0,
    @field:JsonProperty("moduleConfigs")
    val moduleConfigs: List<FrontModuleConfig> = emptyList(),
    /**
     * The tags of the day gallery module; null when the front has no day gallery.
     */
    @field:JsonProperty("dayGalleryTags")
    val dayGalleryTags: List<String>? = null,
    /** How many days back the day gallery module reaches for its galleries. */
    @field:JsonProperty("dayGalleryDays")
    val dayGalleryDays: Int = 1,
    /** The league whose scores the scores module shows; null for the scores' own default. */
    @field:JsonProperty("scoresLeague")
    val scoresLeague: String? = null,
    @field:JsonProperty("isPackagedContentEnabled")
    val isPackagedContentEnabled: Boolean = true,
    @field:JsonProperty("isTallStackedHeroFirstElementEnabled")
    val isTallStackedHeroFirstElementEnabled: Boolean = false,
    /**
     * The stacked hero shows the hero's own spikes instead of the next stories of the feed.
     */
    @field:JsonProperty("isTallStackedHeroHeroSpikesEnabled")
    val isTallStackedHeroHeroSpikesEnabled: Boolean = false,
    @field:JsonProperty("tallStackedHeroFirstElementCards")
    val tallStackedHeroFirstElementCards: Int = 0
) {
    /**
     * True when the front has a catch-up module.
     */
    val isCaughtUpConfigured: Boolean
        get() = moduleConfigs.any { it.type == FrontElementType.SECTION_CAUGHT_UP }
}
