/*
 * Registers a provider with Hilt's application-wide component, which creates the legacy data
 * source once and hands that instance to every injection point.
 */
package com.alravik.android.configuration

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Provides the configuration's legacy data source, which the configuration repository reads.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class ConfigurationApplicationModule {
    companion object {
        @Provides
        @Singleton
        fun provideApplicationConfigurationLegacyDataSource(): ApplicationConfigurationLegacyDataSource =
            ApplicationConfigurationLegacyDataSource()
    }
}
