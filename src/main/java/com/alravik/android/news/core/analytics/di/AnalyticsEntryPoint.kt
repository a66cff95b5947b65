/*
 * Lets code that is not injected pull the analytics service and the gateway from the singleton
 * component; the gateway is the one singleton instance that injected classes also get.
 */
package com.alravik.android.news.core.analytics.di

import com.alravik.android.content.IAnalyticsService
import com.alravik.android.news.core.analytics.AnalyticsGateway
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** The app's analytics, for the code that Hilt does not inject. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface AnalyticsEntryPoint {
    fun provideAnalyticsService(): IAnalyticsService

    fun getAnalytics(): AnalyticsGateway
}
