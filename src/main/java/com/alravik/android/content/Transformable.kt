/*
 * Implementations check their own bound fields in transform() and signal an unusable object by
 * throwing InvalidEntityException.
 */
package com.alravik.android.content

import com.alravik.android.exceptions.InvalidEntityException

/**
 * An entity bound field by field from parsed data, which then checks itself: transform() runs
 * after binding and rejects an object it can't be used as.
 */
interface Transformable {
    @Throws(InvalidEntityException::class)
    fun transform()
}
