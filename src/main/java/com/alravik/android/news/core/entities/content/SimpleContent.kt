package com.alravik.android.news.core.entities.content

/**
 * Content known only by its id.
 */
data class SimpleContent(val type: Content.Id) : Content
