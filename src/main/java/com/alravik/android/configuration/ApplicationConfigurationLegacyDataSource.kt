/*
 * Wraps the static calls of ApplicationConfiguration in an instance, so the dependency graph can
 * supply it and callers don't reach the static holder directly.
 */
package com.alravik.android.configuration

import android.content.Context

import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.utils.MultiLoader

/**
 * The configuration repository's way into the process-wide ApplicationConfiguration: it loads
 * the remote configs and hands a new configuration to the legacy holder.
 */
class ApplicationConfigurationLegacyDataSource {

    /** True when the remote configs are already loaded; otherwise starts loading them. */
    fun ensureRemoteConfigLoaded(
        context: Context,
        force: Boolean,
        listener: MultiLoader.MultiLoaderListener?
    ): Boolean = ApplicationConfiguration.ensureRemoteConfigLoaded(context, force, listener)

    /**
     * Forwards both arguments unchanged to the static holder.
     */
    fun setAppConfig(context: Context, appConfig: ApplicationConfiguration) {
        ApplicationConfiguration.setAppConfig(context, appConfig)
    }
}
