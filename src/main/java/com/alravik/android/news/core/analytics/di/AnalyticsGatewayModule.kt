/*
 * Binds one AnalyticsGateway for the whole application. Singleton scope makes the component build
 * it on the first request and return that same instance afterwards. It is made from the
 * application context and the CoroutineScope that the singleton component provides.
 */
package com.alravik.android.news.core.analytics.di

import android.content.Context
import com.alravik.android.news.core.analytics.AnalyticsGateway
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope

/**
 * Provides the one analytics gateway of the app.
 */
@Module
@InstallIn(SingletonComponent::class)
object AnalyticsGatewayModule {
    @Provides
    @Singleton
    fun bindAnalyticsGateway(@ApplicationContext context: Context, coroutineScope: CoroutineScope): AnalyticsGateway =
        AnalyticsGateway(context, coroutineScope)
}
