/*
 * transform() fills this object's list from the document and returns the same instance, so the
 * object itself is the parse result. The two lookups scan that list in document order and return
 * the first entry whose code or id matches.
 */
package com.alravik.android.news.features.configuration.impl

import com.alravik.android.configuration.entities.LocalProperty
import com.alravik.android.content.Parser
import com.alravik.android.content.Transformer
import com.alravik.android.exceptions.InvalidEntityException
import com.alravik.android.news.features.configuration.entities.LocalPropertiesConfiguration

/**
 * The local properties configuration parsed from its document, {"localProperties": [...]}, each
 * entry a local property bound through the content Parser's Jackson mapper.
 */
class LocalPropertiesConfigurationImpl : LocalPropertiesConfiguration(),
    Transformer<Map<String, Any?>?, LocalPropertiesConfigurationImpl> {

    /**
     * Starts empty, so a lookup made before transform() answers null.
     */
    override var localProperties: List<LocalProperty> = emptyList()
        private set

    /**
     * Binds this object from the document and returns it. A null document, one without a
     * "localProperties" list, or an entry that can't be bound is an InvalidEntityException.
     */
    @Throws(InvalidEntityException::class)
    override fun transform(input: Map<String, Any?>?): LocalPropertiesConfigurationImpl {
        val list = input?.get("localProperties") as? List<*>
            ?: throw InvalidEntityException("Missing required element localProperties")
        // The list is assigned only when conversion succeeds. A failed transform() leaves the
        // previous list in place.
        localProperties = try {
            Parser.objectMapper.convertValue(
                list,
                Parser.objectMapper.typeFactory.constructCollectionType(List::class.java, LocalProperty::class.java)
            )
        } catch (e: IllegalArgumentException) {
            throw InvalidEntityException("Element can't be read: " + e.message, e)
        }
        return this
    }

    /**
     * A null code returns null without scanning. When codes are duplicated, the earliest entry
     * wins. The same holds for getLocalPropertyByAppId.
     */
    override fun getLocalPropertyBySiteCode(siteCode: String?): LocalProperty? =
        siteCode?.let { code -> localProperties.firstOrNull { it.siteCode == code } }

    override fun getLocalPropertyByAppId(appId: String?): LocalProperty? =
        appId?.let { id -> localProperties.firstOrNull { it.appId == id } }

    private companion object {
        private const val serialVersionUID = 1L
    }
}
