/*
 * Defines a single cache callback, where null means no entry was usable.
 */
package com.alravik.android.core_networking

/**
 * Receives an object read from the in-memory or disk cache; null when there is none.
 */
interface CacheRetrievalListener<T> {
    fun onResponse(result: T?)
}
