package com.alravik.android.core.di

import com.alravik.android.news.features.base.news.Background
import com.alravik.android.news.features.base.news.MainThread
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The app's coroutine dispatchers and its application-wide scope, which lives as long as the app:
 * a failed child job does not cancel it. The default dispatcher is unqualified; the IO one is
 * [Background] and the main thread's is [MainThread].
 */
@Module
@InstallIn(SingletonComponent::class)
object CoroutinesModule {
    @Provides
    @Singleton
    fun provideCoroutineScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @Provides
    @Singleton
    fun provideDefaultCoroutineDispatcher(): CoroutineDispatcher = Dispatchers.Default

    @Provides
    @Singleton
    @Background
    fun provideIOCoroutineDispatcher(): CoroutineDispatcher = Dispatchers.IO

    @Provides
    @Singleton
    @MainThread
    fun provideMainCoroutineDispatcher(): CoroutineDispatcher = Dispatchers.Main
}
