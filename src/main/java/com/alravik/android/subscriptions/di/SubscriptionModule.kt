/*
 * Binds LegacySubscriptionDataSource to the SubscriptionManager object in the singleton component.
 * Injected code therefore reaches the same state as code that calls SubscriptionManager directly.
 */
package com.alravik.android.subscriptions.di

import com.alravik.android.subscriptions.LegacySubscriptionDataSource
import com.alravik.android.subscriptions.SubscriptionManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Provides the subscription library's state, which the subscription manager holds, to the
 * subscription repository.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class SubscriptionModule {
    companion object {
        /**
         * No scope is needed, because every call returns the one SubscriptionManager object.
         */
        @Provides
        fun getLegacySubscriptionDataSource(): LegacySubscriptionDataSource = SubscriptionManager
    }
}
