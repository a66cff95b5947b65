/*
 * Reads the chosen environment name from private shared preferences and maps it to an
 * EnvironmentType. That type then picks its Environment from the app configuration.
 */
package com.alravik.android.news.features.configuration

import android.content.Context
import com.alravik.android.configuration.entities.Environment

/**
 * The API environment the app uses: production, unless the test options chose staging.
 */
object ApiEnvironmentManager {
    private const val FILE_NAME = "StringTags.PREFERENCES"
    private const val API_ENVIRONMENT = "api_environment"

    /**
     * An absent name, or one that matches no EnvironmentType constant exactly (case included),
     * gives PRODUCTION.
     */
    private fun getApiEnvironmentType(context: Context): Environment.EnvironmentType =
        context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
            .getString(API_ENVIRONMENT, null)
            ?.let { name -> Environment.EnvironmentType.values().firstOrNull { it.name == name } }
            ?: Environment.EnvironmentType.PRODUCTION

    @JvmStatic
    fun isProduction(context: Context): Boolean =
        getApiEnvironmentType(context) == Environment.EnvironmentType.PRODUCTION

    /**
     * Delegates to the configuration's getEnvironment; ApplicationConfigurationImpl answers a type
     * it has no entry for with a default-bound Environment.
     */
    @JvmStatic
    fun getApiEnvironment(context: Context): Environment =
        ApplicationConfiguration.getAppConfig(context).getEnvironment(getApiEnvironmentType(context))
}
