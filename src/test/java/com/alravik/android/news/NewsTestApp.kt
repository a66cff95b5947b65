package com.alravik.android.news

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View
import com.alravik.android.ads.DfpAdRetriever
import com.alravik.android.content.utils.prefs.PreferencesSourceModule_ProvideStringListPreferenceLocalSourceFactory
import com.alravik.android.news.features.base.PromoViewContainer
import com.alravik.android.news.features.base.PromoViewContainer_GeneratedInjector
import com.alravik.android.news.features.base.news.SectionNewsListFragment
import com.alravik.android.news.features.base.news.SectionNewsListFragment_GeneratedInjector
import com.alravik.android.news.features.front.SectionFrontInjection
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.alravik.android.content.Parser
import com.alravik.android.euclid_repository.IApiEnvironment
import com.alravik.android.news.features.base.BaseActivity
import com.alravik.android.news.features.base.GetSectionEnumUseCase
import com.alravik.android.news.features.base.utils.UrlProducer
import com.alravik.android.news.features.base.view.GetRibbonDataUseCase
import com.alravik.android.news.features.base.view.RibbonViewModel
import com.alravik.android.news.features.configuration.AppConfigRepository
import com.alravik.android.news.features.configuration.NavConfigRepository
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.news.features.front.ActivityNavigationViewModel
import com.alravik.android.news.features.front.ActivityNavigation_GeneratedInjector
import com.alravik.android.news.features.front.domain.GetBottomBarUseCase
import com.alravik.android.news.features.front.domain.SelmeMexInitializationUseCase
import com.alravik.android.ads.SelmeMexManager
import com.alravik.android.news.features.front.utils.BreakingNews
import com.alravik.android.news.features.front.utils.BreakingNewsRemoteDataSourceImpl
import com.alravik.android.news.features.base.StoreData
import com.alravik.android.news.features.settings.SettingsFragment
import com.alravik.android.news.features.settings.SettingsFragment_GeneratedInjector
import com.alravik.android.news.features.settings.SettingsView
import com.alravik.android.news.features.settings.SettingsView_GeneratedInjector
import com.alravik.android.subscriptions.GupUserLegacyRemoteDataSource
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.subscriptions.SubscriptionRepository
import com.alravik.android.subscriptions.data.GupLocalDataSource
import com.alravik.android.subscriptions.data.GupUserLegacyLocalDataSource
import com.alravik.android.weather.utils.IWeatherUrlProducer
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.managers.FragmentComponentManager
import javax.inject.Provider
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
        FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        DfpAdRetriever.SubscriptionRepositoryEntryPoint {
        private val configurationRepository =
            ConfigurationRepository(app, CoroutineScope(SupervisorJob()), ApplicationConfigurationLegacyDataSource())
        val alertTagsRepository = AlertTagsRepositoryImpl()

        override fun getConfigurationRepository(): IConfigurationRepository = configurationRepository

        override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()

        override val preferencesRepository: IPreferencesRepository = PreferencesRepository(
            PreferencesSynchKeeper(
                app.getSharedPreferences("StringTags.PREFERENCES", Context.MODE_PRIVATE),
                app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            )
        )

        override val urbanAirshipController: UrbanAirshipController = AlravikNewsUAController(app)

        private val subscriptions by lazy {
            SubscriptionRepository(GupUserLegacyLocalDataSource(app), GupUserLegacyRemoteDataSource(),
                SubscriptionManager, GupLocalDataSource(app), CoroutineScope(SupervisorJob()))
        }

        override fun getSubscriptionRepository() = subscriptions

        /** What the section fronts of the main screen get injected. */
        val sectionFronts by lazy {
            SectionFrontInjection(app, preferencesRepository, configurationRepository,
                PreferencesSourceModule_ProvideStringListPreferenceLocalSourceFactory.provideStringListPreferenceLocalSource(app, Dispatchers.IO),
                WeatherUrls)
        }

        val breakingNews by lazy {
            BreakingNews(preferencesRepository, BreakingNewsRemoteDataSourceImpl(object : IApiEnvironment {
                override val isProduction = true
                override val hostname = "news.example"
            }), Parser.objectMapper)
        }

        /** The main screen's Hilt view models. */
        fun viewModels(): Map<Class<*>, Provider<ViewModel>> {
            val appConfig = AppConfigRepository(app)
            val subscriptions = SubscriptionRepository(GupUserLegacyLocalDataSource(app), GupUserLegacyRemoteDataSource(),
                SubscriptionManager, GupLocalDataSource(app), CoroutineScope(SupervisorJob()))
            return mapOf(
                ActivityNavigationViewModel::class.java to Provider {
                    ActivityNavigationViewModel(appConfig, configurationRepository, breakingNews, subscriptions,
                        GetBottomBarUseCase(configurationRepository, ApplicationConfiguration.getAppConfig(app)),
                        SelmeMexInitializationUseCase(app, SelmeMexManager(), Dispatchers.IO), Dispatchers.IO)
                },
                RibbonViewModel::class.java to Provider {
                    RibbonViewModel(appConfig, GetRibbonDataUseCase(appConfig, NavConfigRepository(app), GetSectionEnumUseCase(app)),
                        AppAnalyticsModule.provideIAnalyticsService(app))
                })
        }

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
        ActivityOnBoard_GeneratedInjector, ActivityNavigation_GeneratedInjector,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint, DefaultViewModelFactories.ActivityEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint {
        override fun injectSettingsActivity(settingsActivity: SettingsActivity) {
            settingsActivity.preferences = singleton.preferencesRepository
        }

        override fun injectActivityHomeScreenSelection(activityHomeScreenSelection: ActivityHomeScreenSelection) {
            activityHomeScreenSelection.preferences = singleton.preferencesRepository
            activityHomeScreenSelection.configs = ApplicationConfiguration.getAppConfig(singleton.app)
            activityHomeScreenSelection.analytics = AppAnalyticsModule.provideIAnalyticsService(singleton.app)
        }

        override fun injectActivityOnBoard(activityOnBoard: ActivityOnBoard) {}

        override fun injectActivityNavigation(activityNavigation: ActivityNavigation) {
            activityNavigation.preferencesRepository = singleton.preferencesRepository
            activityNavigation.weatherUrlProducer = WeatherUrls
            activityNavigation.iAnalyticsService = AppAnalyticsModule.provideIAnalyticsService(singleton.app)
            activityNavigation.defaultDispatcher = Dispatchers.Default
            activityNavigation.alertTagsRepository = singleton.alertTagsRepository
        }

        override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory {
            val viewModels = singleton.viewModels()
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                viewModels.keys.associateWith { true }, ViewModels(viewModels))
        }

        override fun fragmentComponentBuilder(): FragmentComponentBuilder = object : FragmentComponentBuilder {
            override fun fragment(fragment: Fragment) = this
            override fun build(): FragmentComponent = FragmentComponentImpl(this@ActivityComponentImpl)
        }

        override fun viewComponentBuilder(): ViewComponentBuilder = object : ViewComponentBuilder {
            private lateinit var view: View
            override fun view(view: View) = apply { this.view = view }
            override fun build(): ViewComponent = ViewComponentImpl(singleton, view.context)
        }
    }

    /**
     * Settings injects nothing of its own; its view models come from the activity's factory. The
     * main screen's section fronts get their members.
     */
    private class FragmentComponentImpl(val activity: ActivityComponentImpl) : GeneratedComponent, FragmentComponent,
        SettingsFragment_GeneratedInjector, SectionNewsListFragment_GeneratedInjector, DefaultViewModelFactories.FragmentEntryPoint {
        override fun injectSettingsFragment(settingsFragment: SettingsFragment) {}

        override fun injectSectionNewsListFragment(sectionNewsListFragment: SectionNewsListFragment) =
            activity.singleton.sectionFronts.inject(sectionNewsListFragment)

        override fun getHiltInternalFactoryFactory() = activity.getHiltInternalFactoryFactory()
    }

    private class ViewComponentImpl(val singleton: SingletonComponent, val context: Context) : GeneratedComponent, ViewComponent,
        QuietTimeBar_GeneratedInjector, SettingsView_GeneratedInjector, PromoViewContainer_GeneratedInjector {
        override fun injectPromoViewContainer(promoViewContainer: PromoViewContainer) =
            singleton.sectionFronts.inject(promoViewContainer, context)

        override fun injectSettingsView(settingsView: SettingsView) {
            settingsView.analytics = AppAnalyticsModule.provideIAnalyticsService(singleton.app)
            settingsView.applicationConfiguration = ApplicationConfiguration.getAppConfig(singleton.app)
            settingsView.preferencesRepository = singleton.preferencesRepository
            settingsView.storeData = StoreData.getStoreData(singleton.app)
            settingsView.breakingNews = singleton.breakingNews
        }

        override fun injectQuietTimeBar(quietTimeBar: QuietTimeBar) {
            quietTimeBar.alertTagsRepository = singleton.alertTagsRepository
            quietTimeBar.defaultDispatcher = Dispatchers.Default
        }
    }

    /** Builds the view-model components that hand out the main screen's Hilt view models. */
    private class ViewModels(val viewModels: Map<Class<*>, Provider<ViewModel>>) : ViewModelComponentBuilder {
        override fun savedStateHandle(handle: SavedStateHandle) = this
        override fun viewModelLifecycle(viewModelLifecycle: ViewModelLifecycle) = this
        override fun build(): ViewModelComponent = object : ViewModelComponent, GeneratedComponent,
            HiltViewModelFactory.ViewModelFactoriesEntryPoint {
            override fun getHiltViewModelMap() = viewModels
            override fun getHiltViewModelAssistedMap() = emptyMap<Class<*>, Any>()
        }
    }

    /** The weather addresses, as the activity module (not yet in the build) gives them. */
    private object WeatherUrls : IWeatherUrlProducer {
        override fun produceWeatherCurrentConditionsUrl(context: Context, locationId: String) =
            UrlProducer.produceWeatherCurrentConditionsUrl(context, locationId)
        override fun produceWeatherRadarUrl(context: Context, locationId: String) = UrlProducer.produceWeatherRadarUrl(context, locationId)
        override fun produceWeatherHourlyUrl(context: Context, locationId: String) = UrlProducer.produceWeatherHourlyUrl(context, locationId)
        override fun produceWeatherDailyUrl(context: Context, locationId: String) = UrlProducer.produceWeatherDailyUrl(context, locationId)
        override fun produceWeatherSearchUrl(context: Context, latLng: String) = UrlProducer.produceWeatherSearchUrl(context, latLng)
    }
}
