/*
 * A conversion step from one parsed type to another; ContentApiRequest accepts one to turn its
 * intermediate type into the type it delivers.
 */
package com.alravik.android.content

import com.alravik.android.exceptions.InvalidEntityException

/**
 * Turns a parsed input into the entity the app uses, rejecting inputs it can't make one from.
 */
interface Transformer<Input, Output> {
    @Throws(InvalidEntityException::class)
    fun transform(input: Input): Output
}
