package com.alravik.android.news

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View
import androidx.lifecycle.SavedStateHandle
import com.alravik.android.configuration.ApplicationConfigurationLegacyDataSource
import com.alravik.android.configuration.ConfigurationRepository
import com.alravik.android.configuration.IApplicationConfiguration
import com.alravik.android.configuration.IConfigurationRepository
import com.alravik.android.content.news.articles.initContentApiService
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.euclid_repository.impl.PreferencesRepository
import com.alravik.android.local_storage.PreferencesSynchKeeper
import com.alravik.android.news.di.AppAnalyticsModule
import com.alravik.android.news.features.base.view.QuietTimeBar
import com.alravik.android.news.features.base.view.QuietTimeBar_GeneratedInjector
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.notifications.AlertTagsRepositoryImpl
import com.alravik.android.news.features.notifications.AlravikNewsUAAutoPilot
import com.alravik.android.news.features.notifications.AlravikNewsUAController
import com.alravik.android.news.features.notifications.NotificationEntryPoint
import com.alravik.android.news.features.notifications.UrbanAirshipController
import com.alravik.android.news.features.onboarding.ActivityOnBoard
import com.alravik.android.news.features.onboarding.ActivityOnBoard_GeneratedInjector
import com.alravik.android.news.settings.SettingsActivity
import com.alravik.android.news.settings.SettingsActivity_GeneratedInjector
import com.alravik.android.news.settings.home_selection.ActivityHomeScreenSelection
import com.alravik.android.news.settings.home_selection.ActivityHomeScreenSelection_GeneratedInjector
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.stubs.server.ContentServer
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.ViewComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.ViewComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.android.internal.managers.ViewComponentManager
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The application the push, settings and onboarding tests run in. The app's Hilt component is
 * not in the build, so this gives what of it their code reaches, as the first commit's
 * DaggerEuclidApp_HiltComponents_SingletonC builds it: the configuration and preferences
 * repositories, one Airship controller and alert repository, and activity and view components
 * that inject the settings screens and the quiet-time bar.
 */
class NewsTestApp : Application(), GeneratedComponentManager<Any> {
    private val component by lazy { SingletonComponent(this) }

    override fun generatedComponent(): Any = component

    /**
     * Loads settings_config.json (alert tags and home options) from the stand-in server, whose
     * content API the app then reads.
     */
    fun loadConfiguration(server: ContentServer) {
        ContentRetriever.initRetrofit(this)
        var loaded: Any? = null
        ApplicationConfiguration.loadAppConfig(this, server.url() + "/files/settings_config.json",
            object : ContentRetrievalListener<IApplicationConfiguration> {
                override fun onResponse(data: IApplicationConfiguration) { loaded = data }
                override fun onError(e: Exception) { loaded = e }
            })
        turnMainLooperUntil { loaded != null }
        check(loaded is IApplicationConfiguration) { "No configuration from the server: $loaded" }
        initContentApiService(this, server.url() + "/api/%s", "test-key", "news")
    }

    private class SingletonComponent(val app: Application) : GeneratedComponent,
        ApplicationConfiguration.ApplicationConfigurationEntryPoint,
        AlravikNewsUAAutoPilot.AutoPilotEntryPoint, NotificationEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {
        private val configurationRepository =
            ConfigurationRepository(app, CoroutineScope(SupervisorJob()), ApplicationConfigurationLegacyDataSource())
        val alertTagsRepository = AlertTagsRepositoryImpl()

        override fun getConfigurationRepository(): IConfigurationRepository = configurationRepository

        override val preferencesRepository: IPreferencesRepository = PreferencesRepository(
            PreferencesSynchKeeper(
                app.getSharedPreferences("StringTags.PREFERENCES", Context.MODE_PRIVATE),
                app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            )
        )

        override val urbanAirshipController: UrbanAirshipController = AlravikNewsUAController(app)

        override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder = object : ActivityRetainedComponentBuilder {
            override fun savedStateHandleHolder(holder: SavedStateHandleHolder) = this
            override fun build(): ActivityRetainedComponent = RetainedComponent(this@SingletonComponent)
        }
    }

    private class RetainedComponent(val singleton: SingletonComponent) : GeneratedComponent, ActivityRetainedComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint {
        private val lifecycle = RetainedLifecycleImpl()

        override fun getActivityRetainedLifecycle() = lifecycle

        override fun activityComponentBuilder(): ActivityComponentBuilder = object : ActivityComponentBuilder {
            override fun activity(activity: Activity) = this
            override fun build(): ActivityComponent = ActivityComponentImpl(singleton)
        }
    }

    private class ActivityComponentImpl(val singleton: SingletonComponent) : GeneratedComponent, ActivityComponent,
        SettingsActivity_GeneratedInjector, ActivityHomeScreenSelection_GeneratedInjector,
        ActivityOnBoard_GeneratedInjector, DefaultViewModelFactories.ActivityEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint {
        override fun injectSettingsActivity(settingsActivity: SettingsActivity) {
            settingsActivity.preferences = singleton.preferencesRepository
        }

        override fun injectActivityHomeScreenSelection(activityHomeScreenSelection: ActivityHomeScreenSelection) {
            activityHomeScreenSelection.preferences = singleton.preferencesRepository
            activityHomeScreenSelection.configs = ApplicationConfiguration.getAppConfig(singleton.app)
            activityHomeScreenSelection.analytics = AppAnalyticsModule.provideIAnalyticsService(singleton.app)
        }

        override fun injectActivityOnBoard(activityOnBoard: ActivityOnBoard) {}

        override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
            DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(emptyMap(), NoHiltViewModels)

        override fun viewComponentBuilder(): ViewComponentBuilder = object : ViewComponentBuilder {
            override fun view(view: View) = this
            override fun build(): ViewComponent = ViewComponentImpl(singleton)
        }
    }

    private class ViewComponentImpl(val singleton: SingletonComponent) : GeneratedComponent, ViewComponent,
        QuietTimeBar_GeneratedInjector {
        override fun injectQuietTimeBar(quietTimeBar: QuietTimeBar) {
            quietTimeBar.alertTagsRepository = singleton.alertTagsRepository
            quietTimeBar.defaultDispatcher = Dispatchers.Default
        }
    }

    /** No screen here has Hilt view models, so this builder is never asked for one. */
    private object NoHiltViewModels : ViewModelComponentBuilder {
        override fun savedStateHandle(handle: SavedStateHandle) = this
        override fun viewModelLifecycle(viewModelLifecycle: ViewModelLifecycle) = this
        override fun build() = throw IllegalStateException("no Hilt view models")
    }
}
