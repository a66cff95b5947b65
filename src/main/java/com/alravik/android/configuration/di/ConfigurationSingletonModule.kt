/*
 * Dagger module that binds the AtomsConfiguration object as the single AtomsConfig instance for
 * injection.
 */
package com.alravik.android.configuration.di

import com.alravik.android.configuration.entities.AtomsConfig
import com.alravik.android.news.features.configuration.entities.atoms.AtomsConfiguration

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
object ConfigurationSingletonModule {

    @Provides
    @Singleton
    fun provideAtomsConfig(): AtomsConfig = AtomsConfiguration
}
