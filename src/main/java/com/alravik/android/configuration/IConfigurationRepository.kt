package com.alravik.android.configuration

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the current IApplicationConfiguration and the operations that replace or refresh it.
 */
interface IConfigurationRepository {

    /** The current application configuration.
     *
     * @see IApplicationConfiguration
     *
     * @return the current application configuration
     * */
    val applicationConfiguration: StateFlow<IApplicationConfiguration?>

    fun isTablet(): Boolean
    fun isUsat(): Boolean

    suspend fun setAppConfig(newConfig: IApplicationConfiguration)

    /**
     * Sets a configuration, blocking the calling thread until it is applied.
     * Uses runBlocking so it can be called from Java code.
     */
    fun setAppConfigBlocking(newConfig: IApplicationConfiguration) = runBlocking {
        setAppConfig(newConfig)
    }

    /**
     * Force the config to be refreshed.
     */
    suspend fun refreshConfig()
}
