/*
 * Describes a personalized content module's settings, such as type, title, counts, session limits,
 * fallback topics and content type. The var members let code holding the interface change
 * enablement, section link, card numbering, premium gating and fallbacks later.
 */
package com.alravik.android.configuration.entities

import com.alravik.android.content.news.articles.entities.Content

interface PersonalizedModuleConfig {

    var enabled: Boolean
    val type: PersonalizeModuleType
    val title: String
    val numOfResults: Int
    var sectionLink: String?
    var numberedCards: Boolean
    var premiumOnly: Boolean
    val analyticsTag: String
    val frontRestriction: List<String>?
    val perSessionAttribute: String?
    val sessionCount: Int
    val sessionCountPerMonth: Int
    val pageViewType: String?
    var fallbackTopics: List<FallbackTopic>?
    val count: Int
    val contentType: Content.ContentType

    companion object
}
