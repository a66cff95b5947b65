/*
 * Module types read from configuration through fromString, so an unmatched name gives UNKNOWN
 * instead of failing the read. isSectionType and toSectionType classify separately: SECTION_LOCAL
 * is in both, SECTION_POPULAR maps to a SectionType yet is not a section type, and PREMIUMCONTENT
 * maps although it has no SECTION_ prefix.
 */
package com.alravik.android.configuration.impl

import com.alravik.android.content.news.articles.entities.SectionType
import com.fasterxml.jackson.annotation.JsonCreator

/**
 * The kinds of front module. The SECTION_ types show a block of stories from a feed of their
 * own; the others are single modules.
 */
enum class FrontElementType {
    AD,
    AD_FREE_INLINE,
    BRANDED_CONTENT,
    DAY_GALLERY,
    ENHANCED_FEEDBACK,
    NEWSLETTER,
    OEMBED,
    PERSONALIZE,
    PREMIUMCONTENT,
    PROMO_MODULE,
    SAVED_ARTICLES,
    SCORES,
    SECTION_CAUGHT_UP,
    SECTION_EDITORS_PICKS,
    SECTION_LOCAL,
    SECTION_POPULAR,
    SECTION_YOUR_SECTIONS,
    SUGGESTED_TOPICS,
    TOPICS,
    WEATHER,
    /**
     * The fallback for unmatched names, and the default type of FrontModuleConfig.
     */
    UNKNOWN;

    /**
     * True for the sections laid out as a headed block of stories from their own feed: local,
     * your sections and editors' picks.
     */
    val isSectionType: Boolean
        get() = this == SECTION_LOCAL || this == SECTION_YOUR_SECTIONS || this == SECTION_EDITORS_PICKS

    /**
     * The section type the module's stories are filed under; null for a type SectionType has no
     * value for.
     */
    fun toSectionType(): SectionType? = when (this) {
        // Only these three have a SectionType. For example, SECTION_EDITORS_PICKS gives null even
        // though isSectionType is true for it.
        SECTION_LOCAL -> SectionType.LOCAL
        SECTION_POPULAR -> SectionType.POPULAR
        PREMIUMCONTENT -> SectionType.PREMIUM_CONTENT
        else -> null
    }

    companion object {
        /**
         * The type named value, ignoring case ("section_local"); UNKNOWN for null or any other
         * name.
         */
        @JvmStatic
        @JsonCreator
        fun fromString(value: String?): FrontElementType =
            entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: UNKNOWN
    }
}
