/*
 * Holds the JSON and result helpers of the networking code: a Kotlin-aware mapper, file and stream
 * readers and a writer built on ContentRetriever.kMapper, the expiry arithmetic for ObjectCache,
 * and determineResult, which turns a parsed object into the requested type and may cache it.
 */
package com.alravik.android.core_networking

import android.content.Context
import com.alravik.android.content.Transformer
import com.alravik.android.exceptions.InvalidEntityException
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import java.io.File
import java.io.InputStream

/** The mapper for Kotlin classes: constructor parameters, defaults and nullability. */
fun createKMapper(): ObjectMapper = ObjectMapper().registerKotlinModule()
    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

/**
 * reified T gives readValue the target type at the call site; a missing file or malformed JSON
 * throws from Jackson.
 */
inline fun <reified T : Any> readConfigBody(file: File): T = ContentRetriever.kMapper.readValue(file)

/**
 * use() closes the stream even when parsing throws.
 */
inline fun <reified T : Any> readConfigStreamBody(stream: InputStream): T =
    stream.use { ContentRetriever.kMapper.readValue(it) }

/** Writes [config] as JSON to [fileName] in the app's files folder. */
fun <T> writeConfigBody(config: T, context: Context, fileName: String) {
    // Replaces any existing file of that name in filesDir.
    ContentRetriever.kMapper.writeValue(File(context.filesDir, fileName), config)
}

/** When an entry cached now for [cacheLifetime] milliseconds expires. */
fun cacheExpiration(cacheLifetime: Long): Long = System.currentTimeMillis() + cacheLifetime

/**
 * Makes the result of a request from its parsed [intermediate] object: transformed when there is a
 * [transformer], else the object itself, which must then be a [type]; [fallback] stands in when the
 * transformer rejects it. A policy that writes the cache keeps the result under [key] for
 * [cacheLifetime].
 */
@Throws(InvalidEntityException::class)
fun <I : Any, T : Any> determineResult(
    intermediate: I,
    key: String?,
    cachePolicy: ContentRetriever.CachePolicy,
    cacheLifetime: Long,
    fallback: T?,
    type: Class<T>,
    transformer: Transformer<I, T>?
): T {
    // A transformer is used whenever one is given, even if intermediate is already a T. Its
    // InvalidEntityException falls back to fallback, while any other exception passes through.
    val result = if (transformer != null) {
        try {
            transformer.transform(intermediate)
        } catch (e: InvalidEntityException) {
            fallback ?: throw e
        }
    } else if (type.isInstance(intermediate)) {
        type.cast(intermediate)
    } else {
        // With neither a transformer nor a fallback, a LinkedHashMap asked for as a String, for
        // example, throws with both class names in the message.
        fallback ?: throw InvalidEntityException("${intermediate.javaClass.name} is not a ${type.name}")
    }
    // A null key skips caching even when the policy writes, and a fallback result is cached like
    // any other.
    if (key != null && cachePolicy.writeCache()) {
        ObjectCache.putCachedResult(key, result, cacheExpiration(cacheLifetime))
    }
    return result
}
