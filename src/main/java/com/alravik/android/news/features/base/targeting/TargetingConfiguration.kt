/*
 * Defines how targeted rows are placed into a front, and holds the one configuration the process
 * uses. getTargetingConfig reads it lazily through ContentRetriever from the cached download or
 * the bundled raw resource. When that fails to parse, it deletes the cache file and reads once
 * more. loadTargetingConfig fetches a fresh copy and swaps it in when it parses. Every getter
 * returns targetingConfig as it is.
 */
package com.alravik.android.news.features.base.targeting

import android.content.Context
import android.util.Log

import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.exceptions.InvalidEntityException
import com.alravik.android.news.R
import com.alravik.android.news.features.base.news.NewsListViewModel

import java.io.File

/**
 * The targeting configuration: which targeted modules the fronts show, to whom and where. The
 * companion holds the process-wide copy, read from the cached download or the bundled
 * R.raw.targeting_config, and parsed as a TargetingConfigurationImpl.
 */
abstract class TargetingConfiguration {

    /** A front's rows ([listItems], which the targeted rows join) and the front's [module]. */
    class IncludeInlinesRequest {
        var listItems: MutableList<NewsListViewModel.NewsListItem> = mutableListOf()
        var module: NavModule? = null
    }

    /** The rows that targeted modules took. */
    class IncludeInlinesResponse(val positions: List<Int>)

    /** Puts the rows of the modules targeted at this reader on the request's front into its rows. */
    abstract fun mapInlineModules(context: Context, request: IncludeInlinesRequest): IncludeInlinesResponse

    companion object {
        private const val TAG = "TargetingConfiguration"
        /**
         * Name of the cached download inside filesDir. The same name is passed to ContentRetriever
         * and is deleted from filesDir when its content doesn't parse.
         */
        private const val FILE_NAME = "/targeting_config.js"

        /** The configuration in use; null until one is read. Setting null makes the next read reparse. */
        @JvmStatic
        var targetingConfig: TargetingConfiguration? = null

        /** The configuration in use, as held; null until one is read. */
        @JvmStatic
        val targetingConfiguration: TargetingConfiguration?
            @JvmName("targetingConfigurationValue")
            get() = targetingConfig

        /** The configuration in use, as held; null until one is read. */
        @JvmStatic
        fun getTargetingConfiguration(): TargetingConfiguration? = targetingConfig

        /**
         * The configuration in use, read from the cached download or the bundled copy when none
         * is held or when reload is true. Null when neither can be parsed.
         */
        @JvmStatic
        @JvmOverloads
        fun getTargetingConfig(context: Context, reload: Boolean = false): TargetingConfiguration? {
            if (targetingConfig == null || reload) {
                // The second read repeats the first call exactly; the only difference between them
                // is the deleted cache file.
                targetingConfig = parse(context, ContentRetriever.getUntyped(context, FILE_NAME, R.raw.targeting_config))
                    ?: run {
                        // The cached copy can't be parsed: drop it and read the bundled one.
                        File(context.filesDir, FILE_NAME).delete()
                        parse(context, ContentRetriever.getUntyped(context, FILE_NAME, R.raw.targeting_config))
                    }
            }
            // Null when both reads failed. Because targetingConfig stays null, the next call tries
            // again.
            return targetingConfig
        }

        /**
         * Fetches the configuration from url; a response that parses replaces the one in use
         * before the listener hears it, one that doesn't reaches the listener as an error.
         */
        @JvmStatic
        fun loadTargetingConfig(
            context: Context,
            url: String,
            listener: ContentRetrievalListener<TargetingConfiguration>?
        ): CancelableRequest? {
            // The application context outlives the caller. It is the one the parsed configuration
            // keeps, and the one the callback uses to delete the file.
            val appContext = context.applicationContext
            return ContentRetriever.loadUntyped(url, FILE_NAME, object : ContentRetrievalListener<Map<String, Any?>?> {
                override fun onResponse(data: Map<String, Any?>?) {
                    try {
                        val config = TargetingConfigurationImpl(appContext).transform(
                            data ?: throw InvalidEntityException("No targeting configuration to read")
                        )
                        // The held copy is replaced before the listener runs, so a listener that
                        // calls getTargetingConfig gets this new copy.
                        targetingConfig = config
                        listener?.onResponse(config)
                    } catch (e: InvalidEntityException) {
                        // A download that doesn't parse is removed from the cache. The
                        // configuration already held stays in use.
                        File(appContext.filesDir, FILE_NAME).delete()
                        listener?.onError(e)
                    }
                }

                override fun onError(e: Exception) {
                    // Retrieval errors pass through unchanged. Here the held configuration and the
                    // cache file are left alone.
                    listener?.onError(e)
                }
            })
        }

        /**
         * Turns a parse failure into null and logs a warning. Only InvalidEntityException is
         * caught, so any other exception from transform reaches the caller.
         */
        private fun parse(context: Context, map: Map<String, Any?>?): TargetingConfiguration? {
            if (map == null) {
                return null
            }
            return try {
                TargetingConfigurationImpl(context.applicationContext).transform(map)
            } catch (e: InvalidEntityException) {
                Log.w(TAG, "Targeting configuration can't be read", e)
                null
            }
        }
    }
}
