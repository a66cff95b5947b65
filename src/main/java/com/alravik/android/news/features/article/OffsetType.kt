/*
 * A plain enum without fields; reordering its constants changes their ordinals and anything
 * relying on them.
 */
package com.alravik.android.news.features.article

/**
 * Where the inline paywall goes in an article's text: nowhere, before the text, after it, or at a
 * character count from its start or from its end.
 */
enum class OffsetType {
    NONE,
    BEFORE_START,
    AFTER_END,
    FROM_START,
    FROM_END,
}
