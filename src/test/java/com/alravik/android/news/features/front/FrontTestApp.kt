package com.alravik.android.news.features.front

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.fragment.app.Fragment
import android.view.View
import com.alravik.android.news.features.base.PromoViewContainer
import com.alravik.android.news.features.base.PromoViewContainer_GeneratedInjector
import com.alravik.android.news.features.base.news.SectionNewsListFragment
import com.alravik.android.news.features.base.news.SectionNewsListFragment_GeneratedInjector
import dagger.hilt.android.components.ViewComponent
import dagger.hilt.android.internal.builders.ViewComponentBuilder
import dagger.hilt.android.internal.managers.ViewComponentManager
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.alravik.android.ads.DfpAdRetriever
import com.alravik.android.ads.SelmeMexManager
import com.alravik.android.configuration.ApplicationConfigurationLegacyDataSource
import com.alravik.android.configuration.ConfigurationRepository
import com.alravik.android.configuration.IConfigurationRepository
import com.alravik.android.content.utils.prefs.PreferencesSourceModule_ProvideStringListPreferenceLocalSourceFactory
import com.alravik.android.content.Parser
import com.alravik.android.euclid_repository.IApiEnvironment
import com.alravik.android.euclid_repository.impl.ApiEnvironment
import com.alravik.android.euclid_repository.impl.PreferencesRepository
import com.alravik.android.local_storage.PreferencesSynchKeeper
import com.alravik.android.news.di.AppAnalyticsModule
import com.alravik.android.news.di.ParseLyModule
import com.alravik.android.news.di.repository.RelatedContentModule
import com.alravik.android.news.features.article.morelikethis.TrainParselyProfileUseCase
import com.alravik.android.news.features.article.ActivityArticle
import com.alravik.android.news.features.article.ActivityArticle_GeneratedInjector
import com.alravik.android.news.features.base.BaseActivity
import com.alravik.android.news.features.base.BaseActivity_GeneratedInjector
import com.alravik.android.news.features.base.GetSectionEnumUseCase
import com.alravik.android.news.features.base.utils.UrlProducer
import com.alravik.android.news.features.base.view.GetRibbonDataUseCase
import com.alravik.android.news.features.base.view.RibbonViewModel
import com.alravik.android.news.features.caught_up.CaughtUpFragment
import com.alravik.android.news.features.caught_up.CaughtUpFragment_GeneratedInjector
import com.alravik.android.news.features.my_topics.MyTopicsPagerFragment
import com.alravik.android.news.features.my_topics.MyTopicsPagerFragmentViewModel
import com.alravik.android.news.features.my_topics.MyTopicsPagerFragment_GeneratedInjector
import com.alravik.android.news.features.my_topics.MyTopicsPagerFragment_MembersInjector
import com.alravik.android.news.features.caught_up.CaughtUpViewModel
import com.alravik.android.news.features.caught_up.domain.GetFrozenCatchUpIdsUseCase
import com.alravik.android.news.features.caught_up.domain.IsACatchUpEntertainmentDayUseCase
import com.alravik.android.news.features.configuration.AppConfigRepository
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.NavConfigRepository
import com.alravik.android.news.features.e_edition.EEditionFragment
import com.alravik.android.news.features.e_edition.EEditionFragment_GeneratedInjector
import com.alravik.android.news.features.e_edition.EEditionViewModel
import com.alravik.android.news.features.e_edition.ENewspaperWebViewHolder
import com.alravik.android.news.features.e_edition.GetEEditionUrlUseCase
import com.alravik.android.news.features.e_edition.GetNativeEEditionUrlUseCase
import com.alravik.android.news.features.e_edition.GetQuadeviaBuildPropsUseCase
import com.alravik.android.news.features.e_edition.GetQuadeviaResourcesUseCase
import com.alravik.android.news.features.e_edition.GetQuadeviaTokenUseCase
import com.alravik.android.news.features.front.domain.GetBottomBarUseCase
import com.alravik.android.news.features.front.domain.SelmeMexInitializationUseCase
import com.alravik.android.news.features.front.utils.BreakingNews
import com.alravik.android.news.features.front.utils.BreakingNewsRemoteDataSourceImpl
import com.alravik.android.news.features.onboarding.ActivityOnBoard
import com.alravik.android.news.features.onboarding.ActivityOnBoard_GeneratedInjector
import com.alravik.android.news.features.splash.ActivityLoading
import com.alravik.android.news.features.splash.ActivityLoading_GeneratedInjector
import com.alravik.android.news.features.splash.ActivityLoading_MembersInjector
import com.alravik.android.news.features.notifications.AlertTagsRepositoryImpl
import com.alravik.android.subscriptions.GupUserLegacyRemoteDataSource
import com.alravik.android.subscriptions.LaunchLoginUseCase
import com.alravik.android.subscriptions.LaunchRestorePurchaseUseCase
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.subscriptions.SubscriptionRepository
import com.alravik.android.subscriptions.data.GupLocalDataSource
import com.alravik.android.subscriptions.data.GupUserLegacyLocalDataSource
import com.alravik.android.utils.CalendarDateTimeUtilityKt
import com.alravik.android.weather.utils.IWeatherUrlProducer
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The application the main screen's tests run in. The app's Hilt application and its generated
 * component are not in the build, so this wires what of that component the main screen reaches,
 * as the first commit's DaggerEuclidApp_HiltComponents_SingletonC builds it: the shared
 * configuration repository, preferences and breaking news, the screens' injected members, and the
 * main screen's and ribbon's view models.
 */
class FrontTestApp : Application(), GeneratedComponentManager<Any> {
    private val component by lazy { SingletonComponent(this) }

    override fun generatedComponent(): Any = component

    val preferences by lazy {
        PreferencesRepository(PreferencesSynchKeeper(getSharedPreferences("app", Context.MODE_PRIVATE),
            getSharedPreferences("flutter", Context.MODE_PRIVATE)))
    }

    val breakingNews by lazy {
        BreakingNews(preferences, BreakingNewsRemoteDataSourceImpl(object : IApiEnvironment {
            override val isProduction = true
            override val hostname = "news.example"
        }), Parser.objectMapper)
    }

    /** What the section fronts get injected. */
    val sectionFronts by lazy {
        SectionFrontInjection(this, preferences, component.configurationRepository, stringLists, WeatherUrls)
    }

    /** The day's frozen Caught Up ids and other string lists. */
    val stringLists by lazy {
        PreferencesSourceModule_ProvideStringListPreferenceLocalSourceFactory.provideStringListPreferenceLocalSource(this, Dispatchers.IO)
    }

    private class SingletonComponent(val app: FrontTestApp) : GeneratedComponent,
        ApplicationConfiguration.ApplicationConfigurationEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint, DfpAdRetriever.SubscriptionRepositoryEntryPoint {
        val configurationRepository =
            ConfigurationRepository(app, CoroutineScope(SupervisorJob()), ApplicationConfigurationLegacyDataSource())

        override fun getConfigurationRepository(): IConfigurationRepository = configurationRepository

        override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()

        private val subscriptions by lazy {
            SubscriptionRepository(GupUserLegacyLocalDataSource(app), GupUserLegacyRemoteDataSource(),
                SubscriptionManager, GupLocalDataSource(app), CoroutineScope(SupervisorJob()))
        }

        override fun getSubscriptionRepository() = subscriptions

        override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder = object : ActivityRetainedComponentBuilder {
            override fun savedStateHandleHolder(holder: SavedStateHandleHolder) = this
            override fun build(): ActivityRetainedComponent = RetainedComponent(this@SingletonComponent)
        }

        fun viewModels(): Map<Class<*>, Provider<ViewModel>> {
            val appConfig = AppConfigRepository(app)
            return mapOf(
                ActivityNavigationViewModel::class.java to Provider {
                    ActivityNavigationViewModel(appConfig, configurationRepository, app.breakingNews, subscriptions,
                        GetBottomBarUseCase(configurationRepository, ApplicationConfiguration.getAppConfig(app)),
                        SelmeMexInitializationUseCase(app, SelmeMexManager(), Dispatchers.IO), Dispatchers.IO)
                },
                RibbonViewModel::class.java to Provider {
                    RibbonViewModel(appConfig, GetRibbonDataUseCase(appConfig, NavConfigRepository(app), GetSectionEnumUseCase(app)),
                        AppAnalyticsModule.provideIAnalyticsService(app))
                },
                MyTopicsPagerFragmentViewModel::class.java to Provider { MyTopicsPagerFragmentViewModel(appConfig, Dispatchers.IO) },
                EEditionViewModel::class.java to Provider {
                    val token = GetQuadeviaTokenUseCase(GetNativeEEditionUrlUseCase(appConfig, subscriptions, app.preferences), subscriptions)
                    EEditionViewModel(app, app.preferences, subscriptions, AppAnalyticsModule.provideIAnalyticsService(app),
                        LaunchLoginUseCase(app), LaunchRestorePurchaseUseCase(app),
                        GetQuadeviaBuildPropsUseCase(GetQuadeviaResourcesUseCase(app), token),
                        ENewspaperWebViewHolder(subscriptions, GetEEditionUrlUseCase(appConfig, app.preferences), app), Dispatchers.Default)
                },
                CaughtUpViewModel::class.java to Provider {
                    CaughtUpViewModel(GetFrozenCatchUpIdsUseCase(app.stringLists,
                        IsACatchUpEntertainmentDayUseCase(ApplicationConfiguration.getAppConfig(app), CalendarDateTimeUtilityKt)))
                })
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
        BaseActivity_GeneratedInjector, ActivityArticle_GeneratedInjector, ActivityNavigation_GeneratedInjector,
        ActivityLoading_GeneratedInjector, ActivityOnBoard_GeneratedInjector, DefaultViewModelFactories.ActivityEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint {
        override fun injectActivityLoading(activityLoading: ActivityLoading) =
            ActivityLoading_MembersInjector.injectApiEnvironment(activityLoading,
                ApiEnvironment(singleton.app.preferences, ApplicationConfiguration.getAppConfig(singleton.app)))

        override fun injectActivityOnBoard(activityOnBoard: ActivityOnBoard) = Unit

        override fun injectBaseActivity(baseActivity: BaseActivity) = injectBase(baseActivity)

        override fun injectActivityArticle(activityArticle: ActivityArticle) = injectBase(activityArticle)

        override fun injectActivityNavigation(activityNavigation: ActivityNavigation) {
            injectBase(activityNavigation)
            activityNavigation.iAnalyticsService = AppAnalyticsModule.provideIAnalyticsService(singleton.app)
            activityNavigation.alertTagsRepository = AlertTagsRepositoryImpl()
            activityNavigation.defaultDispatcher = Dispatchers.Default
        }

        private fun injectBase(activity: BaseActivity) {
            activity.preferencesRepository = singleton.app.preferences
            activity.weatherUrlProducer = WeatherUrls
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

    /** The views' component: a promo front's web page, as the first commit's ViewCImpl injects it. */
    private class ViewComponentImpl(val singleton: SingletonComponent, val context: Context) : GeneratedComponent, ViewComponent,
        PromoViewContainer_GeneratedInjector {
        override fun injectPromoViewContainer(promoViewContainer: PromoViewContainer) =
            singleton.app.sectionFronts.inject(promoViewContainer, context)
    }

    /** The tabs' Hilt screens: their injected members and view models. */
    private class FragmentComponentImpl(val activity: ActivityComponentImpl) : GeneratedComponent, FragmentComponent,
        CaughtUpFragment_GeneratedInjector, MyTopicsPagerFragment_GeneratedInjector, SectionNewsListFragment_GeneratedInjector,
        EEditionFragment_GeneratedInjector, DefaultViewModelFactories.FragmentEntryPoint {
        private val app = activity.singleton.app

        override fun injectCaughtUpFragment(caughtUpFragment: CaughtUpFragment) {
            caughtUpFragment.trainParselyProfileUseCase = TrainParselyProfileUseCase(app.sectionFronts.relatedContent)
        }

        override fun injectSectionNewsListFragment(sectionNewsListFragment: SectionNewsListFragment) =
            app.sectionFronts.inject(sectionNewsListFragment)

        override fun injectMyTopicsPagerFragment(myTopicsPagerFragment: MyTopicsPagerFragment) =
            MyTopicsPagerFragment_MembersInjector.injectConfigurationRepository(myTopicsPagerFragment,
                activity.singleton.configurationRepository)

        override fun injectEEditionFragment(eEditionFragment: EEditionFragment) {
            eEditionFragment.analyticsService = AppAnalyticsModule.provideIAnalyticsService(app)
        }

        override fun getHiltInternalFactoryFactory() = activity.getHiltInternalFactoryFactory()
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
}
