/*
 * A fallback topic filled either by Jackson from the front and name keys, or by transform from an
 * untyped map. Both paths write the same two vars.
 */
package com.alravik.android.configuration.impl

import com.alravik.android.configuration.entities.FallbackTopic
import com.alravik.android.content.Transformer
import com.alravik.android.exceptions.InvalidEntityException
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class FallbackTopicImpl : FallbackTopic, Transformer<Map<String, Any?>, FallbackTopic> {

    @field:JsonProperty("front")
    override var front: String? = null

    @field:JsonProperty("name")
    override var name: String? = null

    /**
     * Reads "front" and "name"; a missing or null key leaves the value null, a value that is not
     * a string is an InvalidEntityException.
     */
    @Throws(InvalidEntityException::class)
    override fun transform(input: Map<String, Any?>): FallbackTopicImpl {
        // A value of the wrong kind fails its cast: for example, {"front": 3} becomes
        // InvalidEntityException. front is set before name is checked, so a bad name throws after
        // front has already changed.
        try {
            input["front"]?.let {
                front = it as String
            }
            input["name"]?.let {
                name = it as String
            }
        } catch (cce: ClassCastException) {
            throw InvalidEntityException("Element is wrong type", cce)
        }
        // Returns this same, now-mutated object, so a call can be chained as
        // FallbackTopicImpl().transform(map).
        return this
    }
}
