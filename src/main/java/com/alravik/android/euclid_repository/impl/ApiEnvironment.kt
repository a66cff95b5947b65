/*
 * Answers IApiEnvironment from the app configuration; the answers are read on each access.
 */
package com.alravik.android.euclid_repository.impl

import com.alravik.android.configuration.IApplicationConfiguration
import com.alravik.android.euclid_repository.IApiEnvironment
import com.alravik.android.euclid_repository.IPreferencesRepository

/**
 * The API environment of the app's configuration: the content API of the configuration
 * ([IApplicationConfiguration.contentApiUrlPattern]) is the production one, and the site's host
 * name is the configuration's.
 */
class ApiEnvironment(
    @Suppress("unused") private val preferences: IPreferencesRepository,
    private val config: IApplicationConfiguration
) : IApiEnvironment {
    /**
     * Always true; no configuration value or preference changes it.
     */
    override val isProduction: Boolean
        get() = true

    /**
     * Read from config on every access, not kept here.
     */
    override val hostname: String
        get() = config.hostname
}
