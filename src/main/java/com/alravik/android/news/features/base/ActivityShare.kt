/*
 * Holds only the ShareFrom enum, which names where a share began; its single value is the bottom
 * of an article.
 */
package com.alravik.android.news.features.base

/**
 * Where in the app a story is shared from.
 */
class ActivityShare {
    enum class ShareFrom { ARTICLE_BOTTOM }
}
