/*
 * Holds the settings of one personalized module, filled either by Jackson from JSON or by
 * transform from an already parsed map. Both paths write into the same mutable fields, so each
 * field starts at its declared default and is replaced only by keys that are present with a
 * non-null value. transform changes and returns this same instance, builds nested fallback topics
 * through FallbackTopicImpl, and reports a value of the wrong type as InvalidEntityException.
 */
package com.alravik.android.configuration.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.configuration.entities.FallbackTopic
import com.alravik.android.configuration.entities.PersonalizeModuleType
import com.alravik.android.configuration.entities.PersonalizedModuleConfig
import com.alravik.android.content.Transformer
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.exceptions.InvalidEntityException

/**
 * Keys in the JSON that match no property are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PersonalizedModuleConfigImpl : PersonalizedModuleConfig, Transformer<Map<String, Any?>, PersonalizedModuleConfig> {

    @field:JsonProperty("sectionLink")
    override var sectionLink: String? = null

    @field:JsonProperty("numberedCards")
    override var numberedCards: Boolean = false

    @field:JsonProperty("type")
    override var type: PersonalizeModuleType = PersonalizeModuleType.UNKNOWN

    @JsonProperty("contentType")
    override var contentType: Content.ContentType = Content.ContentType.TEXT

    @field:JsonProperty("pageViewType")
    override var pageViewType: String? = null

    @field:JsonProperty("perSessionAttribute")
    override var perSessionAttribute: String? = null

    @field:JsonProperty("count")
    override var count: Int = 0

    @field:JsonProperty("sessionCount")
    override var sessionCount: Int = 0

    @field:JsonProperty("sessionCountPerMonth")
    override var sessionCountPerMonth: Int = 0

    @field:JsonProperty("title")
    override var title: String = ""

    @field:JsonProperty("analyticsTag")
    override var analyticsTag: String = " "

    @field:JsonProperty("premiumOnly")
    override var premiumOnly: Boolean = false

    @field:JsonProperty("fallbackTopics")
    override var fallbackTopics: List<FallbackTopic>? = null

    @field:JsonProperty("frontRestriction")
    override var frontRestriction: List<String>? = null

    @field:JsonProperty("enabled")
    override var enabled: Boolean = true

    @field:JsonProperty("numOfResults")
    override var numOfResults: Int = 20

    @Throws(InvalidEntityException::class)
    override fun transform(input: Map<String, Any?>): PersonalizedModuleConfigImpl {
        try {
            // A missing key and a key mapped to null are treated alike: {"count": 5, "title":
            // null} sets count to 5 and leaves title as the empty string.
            input["sectionLink"]?.let {
                sectionLink = it as String
            }
            input["numberedCards"]?.let {
                numberedCards = it as Boolean
            }
            input["type"]?.let {
                type = PersonalizeModuleType.fromString(it as String)
            }
            input["contentType"]?.let {
                contentType = Content.ContentType.fromString(it as String)
            }
            input["pageViewType"]?.let {
                pageViewType = it as String
            }
            input["perSessionAttribute"]?.let {
                perSessionAttribute = it as String
            }
            // The cast needs a boxed Int, so a number held as a Long or a Double raises
            // ClassCastException instead of being converted.
            input["count"]?.let {
                count = it as Int
            }
            input["sessionCount"]?.let {
                sessionCount = it as Int
            }
            input["sessionCountPerMonth"]?.let {
                sessionCountPerMonth = it as Int
            }
            input["title"]?.let {
                title = it as String
            }
            input["analyticsTag"]?.let {
                analyticsTag = it as String
            }
            input["premiumOnly"]?.let {
                premiumOnly = it as Boolean
            }
            input["enabled"]?.let {
                enabled = it as Boolean
            }
            input["numOfResults"]?.let {
                numOfResults = it as Int
            }

            // Elements that are not strings are dropped without error, so ["home", 3] becomes
            // ["home"]. A value that is not a list at all fails the cast.
            input["frontRestriction"]?.let { frontRestriction = (it as List<*>).filterIsInstance<String>() }
            input["fallbackTopics"]?.let {
                // Only map elements reach FallbackTopicImpl, each through a fresh instance, and
                // other elements are skipped. A ClassCastException raised inside that call is
                // wrapped like the ones above.
                fallbackTopics = (it as List<*>).filterIsInstance<Map<*, *>>().map { FallbackTopicImpl().transform(it as Map<String, Any?>) }
            }
        } catch (cce: ClassCastException) {
            // The original cast failure is kept as the cause.
            throw InvalidEntityException("Element is wrong type", cce)
        }
        return this
    }

}
