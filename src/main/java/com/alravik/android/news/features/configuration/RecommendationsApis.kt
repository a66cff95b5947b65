/*
 * Maps a recommendations API name to an enum value, ignoring case. Null or unknown names give
 * NORMAL.
 */
package com.alravik.android.news.features.configuration

enum class RecommendationsApis {
    NORMAL, GOOGLE_REC_AI, PARSE_LY;

    companion object {
        fun fromString(value: String?): RecommendationsApis {
            return when (value?.lowercase()) {
                "parsely" -> PARSE_LY
                "googlerecai" -> GOOGLE_REC_AI
                else -> NORMAL
            }
        }
    }

}
