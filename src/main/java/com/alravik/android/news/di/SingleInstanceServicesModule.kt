/*
 * Provides app-wide configuration and storage services, most of them as singletons. The
 * preferences repository wraps a keeper over two SharedPreferences files, and that one instance is
 * then shared by the API environment and the reader profile repository. The application
 * configuration is the only unscoped provider, so every request calls getAppConfig again, while
 * the singleton API environment keeps the configuration it received when it was first built. The
 * subscription preview handler provided here is the one the activity module passes into the web
 * view header handler.
 */
package com.alravik.android.news.di

import android.content.Context

import com.alravik.android.configuration.IApplicationConfiguration
import com.alravik.android.configuration.ILocalPropertiesConfiguration
import com.alravik.android.configuration.IStoreData
import com.alravik.android.euclid_repository.IApiEnvironment
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.euclid_repository.IReaderProfileRepository
import com.alravik.android.euclid_repository.ReaderProfileRepository
import com.alravik.android.euclid_repository.impl.ApiEnvironment
import com.alravik.android.euclid_repository.impl.PreferencesRepository
import com.alravik.android.local_storage.PreferencesSynchKeeper
import com.alravik.android.news.features.base.StoreData
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.entities.LocalPropertiesConfiguration
import com.alravik.android.news.features.notifications.AlertTagsRepository
import com.alravik.android.news.features.notifications.AlertTagsRepositoryImpl
import com.alravik.android.news.features.subscription_selection.ActivitySubscriptionSelection
import com.alravik.android.utils.SubscriptionPreviewHandler

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import timber.log.Timber

@Module
@InstallIn(SingletonComponent::class)
object SingleInstanceServicesModule {
    private val TAG = SingleInstanceServicesModule::class.java.canonicalName

    @Provides
    fun provideAppConfig(
        @ApplicationContext context: Context
    ): IApplicationConfiguration {
        Timber.d("provideAppConfig")
        return ApplicationConfiguration.getAppConfig(context)
    }

    @Provides
    @Singleton
    fun providePreferencesRepository(
        @ApplicationContext context: Context
    ): IPreferencesRepository {
        Timber.d( "providePreferencesRepository")
        // Both file names are literal strings; changing either makes getSharedPreferences open a
        // different, possibly empty file, and values stored under the old name are no longer read.
        val gappPrefs = context.getSharedPreferences("StringTags.PREFERENCES", Context.MODE_PRIVATE)
        val authPrefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        val preferencesSynchKeeper = PreferencesSynchKeeper(gappPrefs, authPrefs)
        return PreferencesRepository(preferencesSynchKeeper)
    }

    @Provides
    @Singleton
    fun provideApiEnvironmentManager(
        preferences: IPreferencesRepository,
        config: IApplicationConfiguration
    ): IApiEnvironment {
        Timber.d( "provideApiEnvironmentManager")
        return ApiEnvironment(preferences, config)
    }

    @Provides
    @Singleton
    fun provideLocalPropertiesConfiguration(
        @ApplicationContext context: Context
    ): ILocalPropertiesConfiguration {
        Timber.d( "provideLocalPropertiesConfiguration")
        // Comes from a static factory that takes the application context; @Singleton means the
        // factory runs at most once for this component.
        return LocalPropertiesConfiguration.getLocalPropsConfig(context)
    }

    @Provides
    @Singleton
    fun provideStoreData(
        @ApplicationContext context: Context
    ): IStoreData {
        Timber.d( "provideStoreData")
        return StoreData.getStoreData(context)
    }

    @Provides
    @Singleton
    fun provideReaderProfileRepository(
        preferences: IPreferencesRepository
    ): IReaderProfileRepository {
        Timber.d( "provideReaderProfileRepository")
        return ReaderProfileRepository(preferences)
    }

    @Provides
    @Singleton
    fun provideAlertTagsRepository(): AlertTagsRepository = AlertTagsRepositoryImpl()

    @Provides
    @Singleton
    fun provideSubscriptionPreviewHandler(): SubscriptionPreviewHandler = ActivitySubscriptionSelection.PreviewHandler
}
