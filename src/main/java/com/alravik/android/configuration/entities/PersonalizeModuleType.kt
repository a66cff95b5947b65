package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonCreator

/**
 * The kinds of personalized front module.
 */
enum class PersonalizeModuleType {
    POPULAR_CONTENT,
    BECAUSE_YOU_READ,
    RECOMMENDED_FOR_YOU,
    YOUR_TOPICS,
    NEWS_NEAR_YOU,
    SPORTSPLUS_HEADLINES,
    AD_FREE_INLINE,
    /**
     * The fallback for any unmatched name; a value of "unknown" also lands here.
     */
    UNKNOWN;

    /**
     * fromString is the JsonCreator, so every value read from JSON passes through its
     * case-insensitive match. An unrecognised or missing name gives UNKNOWN instead of failing the
     * read.
     */
    companion object {
        /**
         * The type named value, ignoring case ("popular_content"); UNKNOWN for null or any other
         * name.
         */
        @JvmStatic
        @JsonCreator
        fun fromString(value: String?): PersonalizeModuleType =
            entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: UNKNOWN
    }
}
