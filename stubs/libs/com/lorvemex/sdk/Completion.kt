// Stand-in for the Lorvemex SDK, which no registry here serves: hears how an
// asynchronous call ended.
package com.lorvemex.sdk

interface Completion<T> {
    fun done(result: T)
}
