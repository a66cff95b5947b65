package com.alravik.android.subscriptions

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import com.alravik.android.alravik_user_platform.GupContent
import com.alravik.android.alravik_user_platform.GupContentKt
import com.alravik.android.configuration.ApplicationConfigurationLegacyDataSource
import com.alravik.android.configuration.ConfigurationRepository
import com.alravik.android.configuration.IApplicationConfiguration
import com.alravik.android.configuration.IConfigurationRepository
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.subscription_selection.ActivitySubscriptionSelection
import com.alravik.android.news.features.subscription_selection.ActivitySubscriptionSelection_GeneratedInjector
import com.alravik.android.news.features.subscriptions.SubscriptionUtility
import com.alravik.stubs.server.ContentServer
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import org.robolectric.Shadows.shadowOf

/**
 * The application the subscription tests run in. The app's Hilt application and its generated
 * component are not in the build, so this gives what of that component the code under test
 * reaches, as the first commit's DaggerEuclidApp_HiltComponents_SingletonC builds it: the app's
 * ConfigurationRepository, and activity components whose injector of ActivitySubscriptionSelection
 * injects nothing and whose view-model factory knows no Hilt view models (plain view models come
 * from the activity's default factory).
 */
class SubscriptionsTestApp : Application(), GeneratedComponentManager<Any> {
    private val component by lazy { SingletonComponent(this) }

    override fun generatedComponent(): Any = component

    private class SingletonComponent(app: Application) : GeneratedComponent,
        ApplicationConfiguration.ApplicationConfigurationEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {
        private val configurationRepository =
            ConfigurationRepository(app, CoroutineScope(SupervisorJob()), ApplicationConfigurationLegacyDataSource())

        override fun getConfigurationRepository(): IConfigurationRepository = configurationRepository

        override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder = object : ActivityRetainedComponentBuilder {
            override fun savedStateHandleHolder(holder: SavedStateHandleHolder) = this
            override fun build(): ActivityRetainedComponent = RetainedComponent()
        }
    }

    private class RetainedComponent : GeneratedComponent, ActivityRetainedComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint {
        private val lifecycle = RetainedLifecycleImpl()

        override fun getActivityRetainedLifecycle() = lifecycle

        override fun activityComponentBuilder(): ActivityComponentBuilder = object : ActivityComponentBuilder {
            override fun activity(activity: Activity) = this
            override fun build(): ActivityComponent = ActivityComponentImpl()
        }
    }

    private class ActivityComponentImpl : GeneratedComponent, ActivityComponent,
        ActivitySubscriptionSelection_GeneratedInjector, DefaultViewModelFactories.ActivityEntryPoint {
        override fun injectActivitySubscriptionSelection(activitySubscriptionSelection: ActivitySubscriptionSelection) {}

        override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
            DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(emptyMap(), NoHiltViewModels)
    }

    /** No activity here has Hilt view models, so this builder is never asked for one. */
    private object NoHiltViewModels : ViewModelComponentBuilder {
        override fun savedStateHandle(handle: SavedStateHandle) = this
        override fun viewModelLifecycle(viewModelLifecycle: ViewModelLifecycle) = this
        override fun build() = throw IllegalStateException("no Hilt view models")
    }
}

/**
 * Starts subscriptions as the app does once its configuration is in: the configuration comes
 * from the stand-in server (gup_t2_config.json, which names the products and the GUP ids),
 * SubscriptionUtility sets up the subscription manager from it, and GUP is then pointed at the
 * server's gup_t2 files, where a user request finds no user (a reader not signed in) and the
 * user's bucket is gup_t2/user/bucket.
 */
internal fun Application.startSubscriptions(server: ContentServer) {
    ContentRetriever.initRetrofit(this)
    var loaded: Any? = null
    ApplicationConfiguration.loadAppConfig(this, server.url() + "/files/gup_t2_config.json",
        object : ContentRetrievalListener<IApplicationConfiguration> {
            override fun onResponse(data: IApplicationConfiguration) { loaded = data }
            override fun onError(e: Exception) { loaded = e }
        })
    turnMainLooperUntil { loaded != null }
    check(loaded is IApplicationConfiguration) { "No configuration from the server: $loaded" }
    SubscriptionUtility.initialize(this)
    Gup.initialize(
        applicationContext = this,
        customTabsEnabled = false,
        useAndroidAppUrls = false,
        loginBaseUrl = server.url() + "/files/gup_t2/login/NEWS/",
        userBaseUrl = server.url() + "/files/gup_t2/",
        defaultUAID = "NEWS",
        uaidFeature = emptyMap(),
        localPublications = emptyList(),
        baseCustomTabScheme = ApplicationConfiguration.getAppConfig(this).getDeepLinkCustomScheme(this),
        longLivedSessionKey = SubscriptionManager.getLongLivedSessionKey(this),
        gupHandler = GupContentKt(GupContent.getGupService()),
    )
}

/** Turns the main looper until [done] holds, for at most ten seconds. */
internal fun turnMainLooperUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Whether every request on the app's HTTP client has been answered and its listener has run. */
internal fun httpIdle(): Boolean =
    ContentRetriever.okHttpClient!!.dispatcher.let { it.runningCallsCount() == 0 && it.queuedCallsCount() == 0 }
