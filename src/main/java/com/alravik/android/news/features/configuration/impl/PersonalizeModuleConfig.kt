package com.alravik.android.news.features.configuration.impl

import com.alravik.android.configuration.entities.FallbackTopic
import com.alravik.android.configuration.entities.PersonalizeModuleType
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters

/**
 * A personalize module as the rules made it active for a front: what it shows ([topic], the
 * [searchTemplate] search with [searchParameters], or the headlines front [headlineId]), and how.
 */
class PersonalizeModuleConfig(
    val type: PersonalizeModuleType,
    val title: String,
    val url: String?,
    var closeable: Boolean,
    val analyticsTag: String?,
    val topic: FollowedTopic?,
    val searchTemplate: String?,
    val searchParameters: SearchParameters?,
    val contentType: Content.ContentType,
    val headlineModule: Boolean,
    val count: Int?,
    val fallbackTopics: List<FallbackTopic>?,
    val sectionLink: String?,
    val numberedCards: Boolean,
    val premiumOnly: Boolean = false,
    val viewAllFront: NavModule? = null
) {
    /** The headlines front a headline module loads, set per followable topic. */
    var headlineId: String = ""
}
