/*
 * Exposes the CalendarDateTimeUtilityKt object to Hilt for injection; the provider returns that
 * single object itself, so @Singleton creates nothing new.
 */
package com.alravik.android.news.di

import com.alravik.android.utils.CalendarDateTimeUtilityKt

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
internal object SingletonUtilsModule {
    @Provides
    @Singleton
    fun provideCalendarDateTimeUtilityKy(): CalendarDateTimeUtilityKt {
        return CalendarDateTimeUtilityKt
    }
}
