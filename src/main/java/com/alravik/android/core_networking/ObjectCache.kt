/*
 * Maps keys to Entry objects in a ConcurrentHashMap that every caller in the process shares.
 * Writes replace whole entries, while updateCachedResult changes only the expiry of an existing
 * entry.
 */
package com.alravik.android.core_networking

import java.util.concurrent.ConcurrentHashMap

/**
 * The in-memory cache of parsed content, keyed by URL or file path. Each entry carries the time it
 * expires at; policies that accept stale results read it past that time.
 */
object ObjectCache {
    class Entry(val data: Any, @Volatile var expiration: Long)

    private val entries = ConcurrentHashMap<String, Entry>()

    @JvmStatic
    fun getEntry(key: String): Entry? = entries[key]

    /** Adds an entry that never expires. */
    @JvmStatic
    fun addEntry(key: String, value: Any) {
        // Long.MAX_VALUE is never below currentTimeMillis, so even a fresh-only read always takes
        // this entry.
        entries[key] = Entry(value, Long.MAX_VALUE)
    }

    @JvmStatic
    fun putCachedResult(key: String, value: Any, expiration: Long) {
        entries[key] = Entry(value, expiration)
    }

    @JvmStatic
    fun updateCachedResult(key: String, expiration: Long) {
        // A missing key stays missing, because this never creates an entry.
        entries[key]?.expiration = expiration
    }

    /** The fresh entry under [key], or null. */
    @JvmStatic
    fun getCachedResult(key: String): Any? = getCachedResult(key, ContentRetriever.CachePolicy.PREFER_FRESH)

    /**
     * The entry under [key] if the policy takes it: none for a policy that doesn't read the cache,
     * any age for a stale read, only a fresh one otherwise. A null policy, as on an error path,
     * takes an entry of any age.
     */
    @JvmStatic
    fun getCachedResult(key: String, cachePolicy: ContentRetriever.CachePolicy?): Any? {
        // An absent key gives null before any policy is checked.
        val entry = entries[key] ?: return null
        return when {
            // Order matters: the null and stale checks come before readCache, so a stale-reading
            // policy gets the data whatever readCache says. For example, an entry with expiration
            // 1000 read at time 2000 is returned by this branch and by no other.
            cachePolicy == null || cachePolicy.staleRead() -> entry.data
            !cachePolicy.readCache() -> null
            entry.expiration >= System.currentTimeMillis() -> entry.data
            else -> null
        }
    }
}
