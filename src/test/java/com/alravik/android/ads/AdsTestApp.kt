package com.alravik.android.ads

import android.app.Application
import com.alravik.android.subscriptions.GupUserLegacyRemoteDataSource
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.subscriptions.SubscriptionRepository
import com.alravik.android.subscriptions.data.GupLocalDataSource
import com.alravik.android.subscriptions.data.GupUserLegacyLocalDataSource
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * The application the ad tests run in: of the app's Hilt component it gives the subscription
 * repository, built as the first commit's DaggerEuclidApp_HiltComponents_SingletonC builds it.
 */
class AdsTestApp : Application(), GeneratedComponentManager<Any> {
    private val component by lazy { Component(this) }

    override fun generatedComponent(): Any = component

    private class Component(app: Application) : GeneratedComponent, DfpAdRetriever.SubscriptionRepositoryEntryPoint {
        private val repository = SubscriptionRepository(GupUserLegacyLocalDataSource(app), GupUserLegacyRemoteDataSource(),
            SubscriptionManager, GupLocalDataSource(app), CoroutineScope(SupervisorJob()))

        override fun getSubscriptionRepository() = repository
    }
}
