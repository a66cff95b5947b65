/*
 * Hilt module that gives the whole app a single preference source for string lists, built from the
 * application context and the Background dispatcher.
 */
package com.alravik.android.content.utils.prefs

import android.content.Context
import com.alravik.android.news.features.base.news.Background
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The preference sources of the app, one per value type.
 */
@Module
@InstallIn(SingletonComponent::class)
object PreferencesSourceModule {
    /**
     * As a singleton, every injection of IPreferenceLocalSource<List<String>> gets the same
     * StringListPreferenceLocalSource. Its dispatcher is the Background one, which
     * CoroutinesModule binds to Dispatchers.IO.
     */
    @Provides
    @Singleton
    fun provideStringListPreferenceLocalSource(
        @ApplicationContext context: Context,
        @Background ioDispatcher: CoroutineDispatcher
    ): IPreferenceLocalSource<List<String>> = StringListPreferenceLocalSource(context, ioDispatcher)
}
