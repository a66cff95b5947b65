/*
 * Runs a reading lambda and turns any RuntimeException it throws, such as the ClassCastException
 * from a value of the wrong type, into an InvalidEntityException that names the part being read.
 */
package com.alravik.android.news.features.base.targeting

import com.alravik.android.exceptions.InvalidEntityException

/**
 * Reads a part of the targeting configuration.
 */
object TransformUtil {
    /**
     * Runs [read] over [input]; a value of the wrong type, or one [read] rejects, makes the part
     * named [name] invalid.
     */
    @JvmStatic
    @Throws(InvalidEntityException::class)
    fun <T> transform(read: (Map<String, T>) -> Unit, input: Map<String, T>, name: String) {
        try {
            read(input)
        } catch (e: RuntimeException) {
            throw InvalidEntityException("Invalid $name: ${e.message}")
        }
    }
}
