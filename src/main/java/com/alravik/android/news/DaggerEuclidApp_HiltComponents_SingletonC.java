/*
 * Wires the app's object graph for Dagger Hilt: one singleton component is built from an
 * ApplicationContextModule, and nested components cover the activity-retained, activity, fragment,
 * view, view-with-fragment, view-model and service scopes. Each child builder keeps references to
 * all of the child's ancestors, so a child can reach any parent's cached providers; for example,
 * SectionNewsListFragment gets use cases from the activity component and repositories from the
 * singleton. Bindings come from per-component SwitchingProvider classes that pick what to build
 * from an integer id. The singleton wraps most of them in DoubleCheck, so each value is built once
 * and then reused, while helper methods and view-model providers build new objects on each call.
 * Every provider field is assigned in an initialize method before any get() runs, and get() reads
 * sibling provider fields only when it is called.
 */
package com.alravik.android.news;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.alravik.android.ads.SelmeMexManager;
import com.alravik.android.configuration.ApplicationConfigurationLegacyDataSource;
import com.alravik.android.configuration.ConfigurationApplicationModule_Companion_ProvideApplicationConfigurationLegacyDataSourceFactory;
import com.alravik.android.configuration.ConfigurationRepository;
import com.alravik.android.configuration.IApplicationConfiguration;
import com.alravik.android.configuration.IConfigurationRepository;
import com.alravik.android.configuration.ILocalPropertiesConfiguration;
import com.alravik.android.configuration.IStoreData;
import com.alravik.android.configuration.di.ConfigurationSingletonModule;
import com.alravik.android.configuration.di.ConfigurationSingletonModule_ProvideAtomsConfigFactory;
import com.alravik.android.configuration.entities.AtomsConfig;
import com.alravik.android.content.IAnalyticsService;
import com.alravik.android.content.utils.prefs.IPreferenceLocalSource;
import com.alravik.android.content.utils.prefs.PreferencesSourceModule;
import com.alravik.android.content.utils.prefs.PreferencesSourceModule_ProvideStringListPreferenceLocalSourceFactory;
import com.alravik.android.core.di.CoroutinesModule;
import com.alravik.android.core.di.CoroutinesModule_ProvideCoroutineScopeFactory;
import com.alravik.android.core.di.CoroutinesModule_ProvideDefaultCoroutineDispatcherFactory;
import com.alravik.android.core.di.CoroutinesModule_ProvideIOCoroutineDispatcherFactory;
import com.alravik.android.core.di.CoroutinesModule_ProvideMainCoroutineDispatcherFactory;
import com.alravik.android.euclid_repository.IApiEnvironment;
import com.alravik.android.euclid_repository.IPreferencesRepository;
import com.alravik.android.euclid_repository.IReaderProfileRepository;
import com.alravik.android.euclid_repository.parsely.base.remote.ParseLyApi;
import com.alravik.android.euclid_repository.parsely.base.remote.ParseLyItemRemoteMapper;
import com.alravik.android.euclid_repository.parsely.related.RelatedContentRepository;
import com.alravik.android.euclid_repository.parsely.related.RelatedIdsRemoteSource;
import com.alravik.android.euclid_repository.parsely.topposts.ITopPostRepository;
import com.alravik.android.euclid_repository.parsely.topposts.TopPostRepository;
import com.alravik.android.euclid_repository.parsely.topposts.remote.ITopPostRemoteSource;
import com.alravik.android.news.comments.CommentActivity;
import com.alravik.android.news.comments.CommentActivity_MembersInjector;
import com.alravik.android.news.comments.CoralCommentingFragment;
import com.alravik.android.news.comments.CoralCommentingFragment_MembersInjector;
import com.alravik.android.news.core.analytics.AnalyticsGateway;
import com.alravik.android.news.core.analytics.di.AnalyticsGatewayModule;
import com.alravik.android.news.core.analytics.di.AnalyticsGatewayModule_BindAnalyticsGatewayFactory;
import com.alravik.android.news.core.time.TimeRepository;
import com.alravik.android.news.di.ActivityScopedModule_Companion_ProvideDeeplinkingServiceFactory;
import com.alravik.android.news.di.ActivityScopedModule_Companion_ProvideHideAdViewFactory;
import com.alravik.android.news.di.ActivityScopedModule_Companion_ProvideNavModuleServiceFactory;
import com.alravik.android.news.di.ActivityScopedModule_Companion_ProvideReportingServiceFactory;
import com.alravik.android.news.di.ActivityScopedModule_Companion_ProvideSectionEnumServiceFactory;
import com.alravik.android.news.di.ActivityScopedModule_Companion_ProvideWeatherUrlProducerFactory;
import com.alravik.android.news.di.ActivityScopedModule_Companion_ProvideWebViewSubscriptionHeaderHandlerFactory;
import com.alravik.android.news.di.AppAnalyticsModule_Companion_ProvideIAnalyticsServiceFactory;
import com.alravik.android.news.di.AppAnalyticsModule_Companion_ProvideParselyUtilityFactory;
import com.alravik.android.news.di.ParseLyModule;
import com.alravik.android.news.di.ParseLyModule_ProvideParseLyApiFactory;
import com.alravik.android.news.di.ParseLyModule_ProvideParseLyItemRemoteMapperFactory;
import com.alravik.android.news.di.ParseLyModule_ProvideParseLyRetrofitFactory;
import com.alravik.android.news.di.SingleInstanceServicesModule;
import com.alravik.android.news.di.SingleInstanceServicesModule_ProvideAlertTagsRepositoryFactory;
import com.alravik.android.news.di.SingleInstanceServicesModule_ProvideApiEnvironmentManagerFactory;
import com.alravik.android.news.di.SingleInstanceServicesModule_ProvideAppConfigFactory;
import com.alravik.android.news.di.SingleInstanceServicesModule_ProvideLocalPropertiesConfigurationFactory;
import com.alravik.android.news.di.SingleInstanceServicesModule_ProvidePreferencesRepositoryFactory;
import com.alravik.android.news.di.SingleInstanceServicesModule_ProvideReaderProfileRepositoryFactory;
import com.alravik.android.news.di.SingleInstanceServicesModule_ProvideStoreDataFactory;
import com.alravik.android.news.di.SingleInstanceServicesModule_ProvideSubscriptionPreviewHandlerFactory;
import com.alravik.android.news.di.SingletonUtilsModule;
import com.alravik.android.news.di.SingletonUtilsModule_ProvideCalendarDateTimeUtilityKyFactory;
import com.alravik.android.news.di.TopPostsModule_Companion_ProvideTopPostRemoteSourceFactory;
import com.alravik.android.news.di.repository.RelatedContentModule;
import com.alravik.android.news.di.repository.RelatedContentModule_ProvideRelatedContentRepositoryFactory;
import com.alravik.android.news.di.repository.RelatedContentModule_ProvideRelatedIdsRemoteSourceFactory;
import com.alravik.android.news.feature.foryou.catchup.CatchUpViewModel;
import com.alravik.android.news.feature.foryou.catchup.CatchUpViewModel_HiltModules_KeyModule_ProvideFactory;
import com.alravik.android.news.feature.foryou.catchup.GetDateStringUseCase;
import com.alravik.android.news.feature.foryou.catchup.GetTimeOfDayUseCase;
import com.alravik.android.news.feature.foryou.catchup.GetUserGreetingUseCase;
import com.alravik.android.news.features.article.ActivityArticle;
import com.alravik.android.news.features.article.ActivityArticle_MembersInjector;
import com.alravik.android.news.features.article.morelikethis.MoreLikeThisParseLyUseCase;
import com.alravik.android.news.features.article.morelikethis.TrainParselyProfileUseCase;
import com.alravik.android.news.features.article.view.ArticleView;
import com.alravik.android.news.features.article.view.ArticleView_MembersInjector;
import com.alravik.android.news.features.base.BaseActivity;
import com.alravik.android.news.features.base.BaseActivity_MembersInjector;
import com.alravik.android.news.features.base.GetSectionEnumUseCase;
import com.alravik.android.news.features.base.LocalSectionPagerFragment;
import com.alravik.android.news.features.base.LocalSectionPagerFragment_MembersInjector;
import com.alravik.android.news.features.base.PromoViewContainer;
import com.alravik.android.news.features.base.PromoViewContainer_MembersInjector;
import com.alravik.android.news.features.base.news.NavigationViewModel;
import com.alravik.android.news.features.base.news.NavigationViewModel_HiltModules_KeyModule_ProvideFactory;
import com.alravik.android.news.features.base.news.SectionNewsListAdapter;
import com.alravik.android.news.features.base.news.SectionNewsListFragment;
import com.alravik.android.news.features.base.news.SectionNewsListFragment_MembersInjector;
import com.alravik.android.news.features.base.news.modules.data.ModuleConfigRepositoryImpl;
import com.alravik.android.news.features.base.news.ui.AssembledContentViewModel;
import com.alravik.android.news.features.base.news.ui.AssembledContentViewModel_HiltModules_KeyModule_ProvideFactory;
import com.alravik.android.news.features.base.news.ui.ContentViewHolderFactory;
import com.alravik.android.news.features.base.news.ui.ModuleViewHolderFactory;
import com.alravik.android.news.features.base.view.GetRibbonDataUseCase;
import com.alravik.android.news.features.base.view.LocalFrontRibbon;
import com.alravik.android.news.features.base.view.LocalFrontRibbon_MembersInjector;
import com.alravik.android.news.features.base.view.LocalPromoView;
import com.alravik.android.news.features.base.view.LocalPromoView_MembersInjector;
import com.alravik.android.news.features.base.view.QuietTimeBar;
import com.alravik.android.news.features.base.view.QuietTimeBar_MembersInjector;
import com.alravik.android.news.features.base.view.RibbonViewModel;
import com.alravik.android.news.features.base.view.RibbonViewModel_HiltModules_KeyModule_ProvideFactory;
import com.alravik.android.news.features.caught_up.CaughtUpFragment;
import com.alravik.android.news.features.caught_up.CaughtUpFragment_MembersInjector;
import com.alravik.android.news.features.caught_up.CaughtUpViewModel;
import com.alravik.android.news.features.caught_up.CaughtUpViewModel_HiltModules_KeyModule_ProvideFactory;
import com.alravik.android.news.features.caught_up.domain.FilterAndFreezeCatchUpIdsUseCase;
import com.alravik.android.news.features.caught_up.domain.FilterCatchUpArticlesUseCase;
import com.alravik.android.news.features.caught_up.domain.GetCatchUpEntertainmentArticlesIdsUseCase;
import com.alravik.android.news.features.caught_up.domain.GetFrozenCatchUpIdsUseCase;
import com.alravik.android.news.features.caught_up.domain.IsACatchUpEntertainmentDayUseCase;
import com.alravik.android.news.features.caught_up.domain.SaveFrozenCatchUpIdsUseCase;
import com.alravik.android.news.features.configuration.AppConfigRepository;
import com.alravik.android.news.features.configuration.NavConfigRepository;
import com.alravik.android.news.features.e_edition.EEditionFragment;
import com.alravik.android.news.features.e_edition.EEditionFragment_MembersInjector;
import com.alravik.android.news.features.e_edition.EEditionViewModel;
import com.alravik.android.news.features.e_edition.EEditionViewModel_HiltModules_KeyModule_ProvideFactory;
import com.alravik.android.news.features.e_edition.ENewspaperWebViewHolder;
import com.alravik.android.news.features.e_edition.GetEEditionUrlUseCase;
import com.alravik.android.news.features.e_edition.GetNativeEEditionUrlUseCase;
import com.alravik.android.news.features.e_edition.GetQuadeviaBuildPropsUseCase;
import com.alravik.android.news.features.e_edition.GetQuadeviaResourcesUseCase;
import com.alravik.android.news.features.e_edition.GetQuadeviaTokenUseCase;
import com.alravik.android.news.features.front.ActivityNavigation;
import com.alravik.android.news.features.front.ActivityNavigationViewModel;
import com.alravik.android.news.features.front.ActivityNavigationViewModel_HiltModules_KeyModule_ProvideFactory;
import com.alravik.android.news.features.front.ActivityNavigation_MembersInjector;
import com.alravik.android.news.features.front.domain.GetBottomBarUseCase;
import com.alravik.android.news.features.front.domain.SelmeMexInitializationUseCase;
import com.alravik.android.news.features.front.utils.BreakingNews;
import com.alravik.android.news.features.front.utils.BreakingNewsModule;
import com.alravik.android.news.features.front.utils.BreakingNewsModule_ProvideBreakingNewsFactory;
import com.alravik.android.news.features.front.utils.BreakingNewsModule_ProvideBreakingNewsRemoteDataSourceFactory;
import com.alravik.android.news.features.front.utils.BreakingNewsRemoteDataSource;
import com.alravik.android.news.features.front.view.WeatherModuleCustomView;
import com.alravik.android.news.features.front.view.WeatherModuleCustomView_MembersInjector;
import com.alravik.android.news.features.manage_publications.PublicationsView;
import com.alravik.android.news.features.manage_publications.PublicationsViewModel;
import com.alravik.android.news.features.manage_publications.PublicationsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.alravik.android.news.features.manage_publications.PublicationsView_MembersInjector;
import com.alravik.android.news.features.manage_publications.data.IPublicationRepository;
import com.alravik.android.news.features.manage_publications.data.PublicationDataSource;
import com.alravik.android.news.features.manage_publications.data.PublicationLegacyLocalDataSource;
import com.alravik.android.news.features.manage_publications.data.PublicationRepository;
import com.alravik.android.news.features.manage_publications.domain.GetLocalPublicationsLimitUseCase;
import com.alravik.android.news.features.manage_publications.domain.GetLocalPublicationsUseCase;
import com.alravik.android.news.features.manage_publications.domain.GetSelectedLocalPublicationUseCase;
import com.alravik.android.news.features.my_topics.MyTopicsPagerFragment;
import com.alravik.android.news.features.my_topics.MyTopicsPagerFragmentViewModel;
import com.alravik.android.news.features.my_topics.MyTopicsPagerFragmentViewModel_HiltModules_KeyModule_ProvideFactory;
import com.alravik.android.news.features.my_topics.MyTopicsPagerFragment_MembersInjector;
import com.alravik.android.news.features.notifications.AlertTagsRepository;
import com.alravik.android.news.features.notifications.AlravikNewsUAController;
import com.alravik.android.news.features.notifications.NotificationModalLifeCycleCallbacks;
import com.alravik.android.news.features.notifications.UrbanAirshipController;
import com.alravik.android.news.features.onboarding.ActivityOnBoard;
import com.alravik.android.news.features.onboarding.FormerPrintUserMigration;
import com.alravik.android.news.features.onboarding.FormerPrintUserMigration_FormerPrintOnboardingViewModel_HiltModules_KeyModule_ProvideFactory;
import com.alravik.android.news.features.popular.GetPopularArticleIdsUsecase;
import com.alravik.android.news.features.popular.GetPopularArticlesUsecase;
import com.alravik.android.news.features.sections.SectionsFragment;
import com.alravik.android.news.features.sections.SectionsFragment_MembersInjector;
import com.alravik.android.news.features.settings.SettingsFragment;
import com.alravik.android.news.features.settings.SettingsView;
import com.alravik.android.news.features.settings.SettingsView_MembersInjector;
import com.alravik.android.news.features.settings.test_options.ActivityRemoteConfigQA;
import com.alravik.android.news.features.settings.test_options.ActivityRemoteConfigQA_MembersInjector;
import com.alravik.android.news.features.settings.test_options.ActivityTargetingQA;
import com.alravik.android.news.features.settings.test_options.ActivityTargetingQA_MembersInjector;
import com.alravik.android.news.features.splash.ActivityLoading;
import com.alravik.android.news.features.splash.ActivityLoading_MembersInjector;
import com.alravik.android.news.features.subscription_selection.ActivitySubscriptionSelection;
import com.alravik.android.news.features.subscription_selection.PostPurchaseDialogFragment;
import com.alravik.android.news.features.subscription_selection.PostPurchaseDialogFragment_MembersInjector;
import com.alravik.android.news.settings.ActivityDownloadAllArticles;
import com.alravik.android.news.settings.ActivityDownloadAllArticles_MembersInjector;
import com.alravik.android.news.settings.ActivityProfile;
import com.alravik.android.news.settings.ActivityProfile_MembersInjector;
import com.alravik.android.news.settings.ActivitySubscriptionSupport;
import com.alravik.android.news.settings.ActivitySubscriptionSupport_MembersInjector;
import com.alravik.android.news.settings.FaqActivity;
import com.alravik.android.news.settings.FaqActivity_MembersInjector;
import com.alravik.android.news.settings.FeedbackActivity;
import com.alravik.android.news.settings.FeedbackActivity_MembersInjector;
import com.alravik.android.news.settings.SettingsActivity;
import com.alravik.android.news.settings.SettingsActivity_MembersInjector;
import com.alravik.android.news.settings.home_selection.ActivityHomeScreenSelection;
import com.alravik.android.news.settings.home_selection.ActivityHomeScreenSelection_MembersInjector;
import com.alravik.android.news.settings.test_options.ActivityAppStateSetter;
import com.alravik.android.news.settings.test_options.ActivityAppStateSetter_MembersInjector;
import com.alravik.android.news.settings.test_options.ActivityLocationPicker;
import com.alravik.android.news.settings.test_options.ActivityLocationPicker_MembersInjector;
import com.alravik.android.subscriptions.GupUserLegacyRemoteDataSource;
import com.alravik.android.subscriptions.LaunchLoginUseCase;
import com.alravik.android.subscriptions.LaunchRestorePurchaseUseCase;
import com.alravik.android.subscriptions.SubscriptionRepository;
import com.alravik.android.subscriptions.data.GupLocalDataSource;
import com.alravik.android.subscriptions.data.GupUserLegacyLocalDataSource;
import com.alravik.android.subscriptions.di.SubscriptionModule_Companion_GetLegacySubscriptionDataSourceFactory;
import com.alravik.android.subscriptions.domain.WatchMarketAccessUseCase;
import com.alravik.android.utils.CalendarDateTimeUtilityKt;
import com.alravik.android.utils.INavModuleService;
import com.alravik.android.utils.IParselyUtility;
import com.alravik.android.utils.SubscriptionPreviewHandler;
import com.alravik.android.utils.WebViewSubscriptionHeaderHandler;
import com.alravik.android.weather.ActivityWeather;
import com.alravik.android.weather.ActivityWeatherLocations;
import com.alravik.android.weather.ActivityWeatherLocations_MembersInjector;
import com.alravik.android.weather.ActivityWeatherSearch;
import com.alravik.android.weather.ActivityWeatherSearch_MembersInjector;
import com.alravik.android.weather.ActivityWeather_MembersInjector;
import com.alravik.android.weather.FragmentWeatherLocations;
import com.alravik.android.weather.FragmentWeatherLocations_MembersInjector;
import com.alravik.android.weather.utils.IWeatherUrlProducer;
import com.alravik.android.weather.views.WeatherMultiLocationView;
import com.alravik.android.weather.views.WeatherMultiLocationView_MembersInjector;
import com.alravik.android.weather.views.WeatherRadarView;
import com.alravik.android.weather.views.WeatherRadarView_MembersInjector;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

import retrofit2.Retrofit;

/**
 * Holds no state of its own. The private constructor leaves the static builder() as the only way
 * in, and all the wiring lives in the nested builder and component classes below.
 */
public final class DaggerEuclidApp_HiltComponents_SingletonC {
  private DaggerEuclidApp_HiltComponents_SingletonC() {
  }

  /**
   * Returns a fresh Builder on each call. The builder's build() refuses to run until
   * applicationContextModule has been set, so a caller must supply that module before anything
   * else happens.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects modules for the singleton component. Only the ApplicationContextModule is kept,
   * because its instance is passed to the static provideContext and provideApplication calls
   * throughout the graph. The other setters accept a module only to null-check it.
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // Throws NullPointerException here on a null argument instead of storing it, so the mistake
      // surfaces at the call site and not later inside build().
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * The module is null-checked and then dropped. Its binding is reached only through the static
     * AnalyticsGatewayModule_BindAnalyticsGatewayFactory call in SingletonCImpl, so no instance of
     * the module is needed or kept. The deprecated setters that follow behave the same way.
     */
    @Deprecated
    public Builder analyticsGatewayModule(AnalyticsGatewayModule analyticsGatewayModule) {
      Preconditions.checkNotNull(analyticsGatewayModule);
      return this;
    }

    @Deprecated
    public Builder breakingNewsModule(BreakingNewsModule breakingNewsModule) {
      Preconditions.checkNotNull(breakingNewsModule);
      return this;
    }

    @Deprecated
    public Builder configurationSingletonModule(
        ConfigurationSingletonModule configurationSingletonModule) {
      Preconditions.checkNotNull(configurationSingletonModule);
      return this;
    }

    @Deprecated
    public Builder coroutinesModule(CoroutinesModule coroutinesModule) {
      Preconditions.checkNotNull(coroutinesModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule(
        HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule) {
      Preconditions.checkNotNull(hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule);
      return this;
    }

    /**
     * ParseLyModule's Retrofit, api and item mapper are built by static factory calls under
     * SingletonCImpl.SwitchingProvider ids 16, 15 and 17, so the instance passed here has no
     * effect on what those bindings produce.
     */
    @Deprecated
    public Builder parseLyModule(ParseLyModule parseLyModule) {
      Preconditions.checkNotNull(parseLyModule);
      return this;
    }

    @Deprecated
    public Builder preferencesSourceModule(PreferencesSourceModule preferencesSourceModule) {
      Preconditions.checkNotNull(preferencesSourceModule);
      return this;
    }

    @Deprecated
    public Builder relatedContentModule(RelatedContentModule relatedContentModule) {
      Preconditions.checkNotNull(relatedContentModule);
      return this;
    }

    /**
     * The preferences, app config, alert tags, API environment, subscription preview, local
     * properties, reader profile and store data bindings from this module are all reached through
     * static factory methods, so this argument is not consulted after the null check.
     */
    @Deprecated
    public Builder singleInstanceServicesModule(
        SingleInstanceServicesModule singleInstanceServicesModule) {
      Preconditions.checkNotNull(singleInstanceServicesModule);
      return this;
    }

    @Deprecated
    public Builder singletonUtilsModule(SingletonUtilsModule singletonUtilsModule) {
      Preconditions.checkNotNull(singletonUtilsModule);
      return this;
    }

    /**
     * Throws IllegalStateException if applicationContextModule was never set; this is the only
     * required input. Each call makes a separate SingletonCImpl with its own DoubleCheck caches,
     * so building twice yields two independent sets of singletons that share nothing.
     */
    public EuclidApp_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Makes ActivityRetainedCImpl children of one singleton component. Nothing it accepts is
   * forwarded to the built component, so a retained component depends only on its singleton
   * parent.
   */
  private static final class ActivityRetainedCBuilder implements EuclidApp_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    /**
     * The holder must be non-null or this throws, but it is neither stored nor passed on to
     * ActivityRetainedCImpl.
     */
    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    /**
     * Each call returns a new retained component with its own cached ActivityRetainedLifecycle,
     * even when called twice on the same builder.
     */
    @Override
    public EuclidApp_HiltComponents.ActivityRetainedC build() {
      return new ActivityRetainedCImpl(singletonCImpl);
    }
  }

  /**
   * Binds one Activity into a new ActivityCImpl that shares the given singleton and retained
   * parents. The activity must be supplied before build.
   */
  private static final class ActivityCBuilder implements EuclidApp_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    /**
     * Fails with IllegalStateException if activity() was never called. The stored activity is what
     * ActivityCImpl later hands to the web view subscription header handler factory.
     */
    @Override
    public EuclidApp_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Carries the full parent chain, so FragmentCImpl can call activity-level helpers such as
   * getPopularArticlesUsecase, getPopularArticleIdsUsecase and moduleConfigRepositoryImpl, and
   * singleton providers directly.
   */
  private static final class FragmentCBuilder implements EuclidApp_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    /**
     * fragment() must be called first, or this throws IllegalStateException naming the Fragment
     * class.
     */
    @Override
    public EuclidApp_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Its parent chain includes a FragmentCImpl, so a view built here sits below a fragment, not
   * directly below an activity as with ViewCBuilder.
   * FragmentCImpl.viewWithFragmentComponentBuilder hands it out.
   */
  private static final class ViewWithFragmentCBuilder implements EuclidApp_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    /**
     * The view is required; without it this throws IllegalStateException.
     */
    @Override
    public EuclidApp_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Builds the view-scope component used for the custom views that ViewCImpl injects.
   * ActivityCImpl.viewComponentBuilder hands it out, so its parent is an activity and not a
   * fragment.
   */
  private static final class ViewCBuilder implements EuclidApp_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public EuclidApp_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Holds no ActivityCImpl reference, so a view model built through it can reach singleton and
   * retained bindings but nothing activity-scoped. This keeps view models from being handed the
   * Activity or its per-activity helpers.
   */
  private static final class ViewModelCBuilder implements EuclidApp_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    /**
     * Both the saved state handle and the lifecycle must be set. The handle is checked first, so
     * when both are missing the IllegalStateException names SavedStateHandle.
     */
    @Override
    public EuclidApp_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Only the singleton is a parent, so a service sits directly under the application component and
   * cannot reach retained or activity bindings.
   */
  private static final class ServiceCBuilder implements EuclidApp_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public EuclidApp_HiltComponents.ServiceC build() {
      // service() must be called first, or this throws IllegalStateException.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Members injection for custom views. Each inject method fills fields through the view's
   * MembersInjector. Use cases are built new on each call over cached singleton repositories, so
   * two views share repositories but never share use case objects.
   */
  private static final class ViewCImpl extends EuclidApp_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    @Override
    public void injectArticleView(ArticleView articleView) {
      injectArticleView2(articleView);
    }

    @Override
    public void injectPromoViewContainer(PromoViewContainer promoViewContainer) {
      injectPromoViewContainer2(promoViewContainer);
    }

    @Override
    public void injectLocalFrontRibbon(LocalFrontRibbon localFrontRibbon) {
      injectLocalFrontRibbon2(localFrontRibbon);
    }

    @Override
    public void injectLocalPromoView(LocalPromoView localPromoView) {
      injectLocalPromoView2(localPromoView);
    }

    @Override
    public void injectQuietTimeBar(QuietTimeBar quietTimeBar) {
      injectQuietTimeBar2(quietTimeBar);
    }

    @Override
    public void injectWeatherModuleCustomView(WeatherModuleCustomView weatherModuleCustomView) {
      injectWeatherModuleCustomView2(weatherModuleCustomView);
    }

    @Override
    public void injectPublicationsView(PublicationsView publicationsView) {
      injectPublicationsView2(publicationsView);
    }

    @Override
    public void injectSettingsView(SettingsView settingsView) {
      injectSettingsView2(settingsView);
    }

    @Override
    public void injectWeatherMultiLocationView(WeatherMultiLocationView weatherMultiLocationView) {
      injectWeatherMultiLocationView2(weatherMultiLocationView);
    }

    @Override
    public void injectWeatherRadarView(WeatherRadarView weatherRadarView) {
      injectWeatherRadarView2(weatherRadarView);
    }

    /**
     * Built fresh on each call. It combines the cached SubscriptionRepository with the cached
     * configuration repository, so every ArticleView sees the same subscription and configuration
     * state as the rest of the app.
     */
    private WatchMarketAccessUseCase watchMarketAccessUseCase() {
      return new WatchMarketAccessUseCase(singletonCImpl.subscriptionRepositoryProvider.get(), singletonCImpl.getIConfigurationRepositoryProvider.get());
    }

    /**
     * This method and trainParselyProfileUseCase below both wrap the one cached
     * RelatedContentRepository. ArticleView receives one of each, so it holds two use case objects
     * over a single shared repository.
     */
    private MoreLikeThisParseLyUseCase moreLikeThisParseLyUseCase() {
      return new MoreLikeThisParseLyUseCase(singletonCImpl.provideRelatedContentRepositoryProvider.get());
    }

    private TrainParselyProfileUseCase trainParselyProfileUseCase() {
      return new TrainParselyProfileUseCase(singletonCImpl.provideRelatedContentRepositoryProvider.get());
    }

    @CanIgnoreReturnValue
    private ArticleView injectArticleView2(ArticleView instance) {
      ArticleView_MembersInjector.injectWatchMarketAccessUseCase(instance, watchMarketAccessUseCase());
      ArticleView_MembersInjector.injectMoreLikeThisParseLyUseCase(instance, moreLikeThisParseLyUseCase());
      ArticleView_MembersInjector.injectTrainParselyProfileUseCase(instance, trainParselyProfileUseCase());
      ArticleView_MembersInjector.injectBackgroundDispatcher(instance, singletonCImpl.provideIOCoroutineDispatcherProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private PromoViewContainer injectPromoViewContainer2(PromoViewContainer instance) {
      PromoViewContainer_MembersInjector.injectTrainParselyProfileUseCase(instance, trainParselyProfileUseCase());
      PromoViewContainer_MembersInjector.injectGupLocalDataSource(instance, singletonCImpl.gupLocalDataSourceProvider.get());
      PromoViewContainer_MembersInjector.injectWebViewSubscriptionHeaderHandler(instance, activityCImpl.webViewSubscriptionHeaderHandler());
      return instance;
    }

    @CanIgnoreReturnValue
    private LocalFrontRibbon injectLocalFrontRibbon2(LocalFrontRibbon instance) {
      LocalFrontRibbon_MembersInjector.injectPublicationRepository(instance, singletonCImpl.bindPublicationRepositoryProvider.get());
      LocalFrontRibbon_MembersInjector.injectPublicationsUseCase(instance, singletonCImpl.getLocalPublicationsUseCase());
      LocalFrontRibbon_MembersInjector.injectPublicationsLimitUseCase(instance, singletonCImpl.getLocalPublicationsLimitUseCase());
      LocalFrontRibbon_MembersInjector.injectSelectedLocalPublicationUseCase(instance, singletonCImpl.getSelectedLocalPublicationUseCase());
      return instance;
    }

    @CanIgnoreReturnValue
    private LocalPromoView injectLocalPromoView2(LocalPromoView instance) {
      LocalPromoView_MembersInjector.injectConfigurationRepository(instance, singletonCImpl.getIConfigurationRepositoryProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private QuietTimeBar injectQuietTimeBar2(QuietTimeBar instance) {
      QuietTimeBar_MembersInjector.injectAlertTagsRepository(instance, singletonCImpl.provideAlertTagsRepositoryProvider.get());
      QuietTimeBar_MembersInjector.injectDefaultDispatcher(instance, singletonCImpl.provideDefaultCoroutineDispatcherProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private WeatherModuleCustomView injectWeatherModuleCustomView2(WeatherModuleCustomView instance) {
      WeatherModuleCustomView_MembersInjector.injectPreferencesRepo(instance, singletonCImpl.providePreferencesRepositoryProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private PublicationsView injectPublicationsView2(PublicationsView instance) {
      PublicationsView_MembersInjector.injectPublicationRepository(instance, singletonCImpl.bindPublicationRepositoryProvider.get());
      PublicationsView_MembersInjector.injectConfigurationRepository(instance, singletonCImpl.getIConfigurationRepositoryProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private SettingsView injectSettingsView2(SettingsView instance) {
      SettingsView_MembersInjector.injectAnalytics(instance, singletonCImpl.provideIAnalyticsServiceProvider.get());
      SettingsView_MembersInjector.injectApplicationConfiguration(instance, singletonCImpl.iApplicationConfiguration());
      SettingsView_MembersInjector.injectPreferencesRepository(instance, singletonCImpl.providePreferencesRepositoryProvider.get());
      SettingsView_MembersInjector.injectStoreData(instance, singletonCImpl.provideStoreDataProvider.get());
      SettingsView_MembersInjector.injectBreakingNews(instance, singletonCImpl.provideBreakingNewsProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private WeatherMultiLocationView injectWeatherMultiLocationView2(WeatherMultiLocationView instance) {
      WeatherMultiLocationView_MembersInjector.injectAnalytics(instance, singletonCImpl.provideIAnalyticsServiceProvider.get());
      WeatherMultiLocationView_MembersInjector.injectApplicationConfiguration(instance, singletonCImpl.iApplicationConfiguration());
      WeatherMultiLocationView_MembersInjector.injectPreferencesRepository(instance, singletonCImpl.providePreferencesRepositoryProvider.get());
      WeatherMultiLocationView_MembersInjector.injectHideAdDialog(instance, ActivityScopedModule_Companion_ProvideHideAdViewFactory.provideHideAdView());
      WeatherMultiLocationView_MembersInjector.injectReportingService(instance, ActivityScopedModule_Companion_ProvideReportingServiceFactory.provideReportingService());
      return instance;
    }

    @CanIgnoreReturnValue
    private WeatherRadarView injectWeatherRadarView2(WeatherRadarView instance) {
      WeatherRadarView_MembersInjector.injectStoreData(instance, singletonCImpl.provideStoreDataProvider.get());
      return instance;
    }
  }

  /**
   * Backs Hilt's view-model factory. getHiltViewModelMap hands out one provider per supported view
   * model, keyed by class name. The helper methods build the use cases and repositories each view
   * model needs, new on each call, over cached singleton services.
   */
  private static final class ViewModelCImpl extends EuclidApp_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * One provider per view model, assigned in initialize. None of them is wrapped in a cache, so
     * each get() constructs a new view model; retaining it is left to the ViewModelStore that
     * asked for it.
     */
    private Provider<ActivityNavigationViewModel> activityNavigationViewModelProvider;

    private Provider<AssembledContentViewModel> assembledContentViewModelProvider;

    private Provider<CatchUpViewModel> catchUpViewModelProvider;

    private Provider<CaughtUpViewModel> caughtUpViewModelProvider;

    private Provider<EEditionViewModel> eEditionViewModelProvider;

    private Provider<FormerPrintUserMigration.FormerPrintOnboardingViewModel> formerPrintOnboardingViewModelProvider;

    private Provider<MyTopicsPagerFragmentViewModel> myTopicsPagerFragmentViewModelProvider;

    private Provider<NavigationViewModel> navigationViewModelProvider;

    private Provider<PublicationsViewModel> publicationsViewModelProvider;

    private Provider<RibbonViewModel> ribbonViewModelProvider;

    /**
     * The saved state handle and lifecycle are passed to initialize, which only creates providers;
     * no view model is built until a provider's get() is called.
     */
    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Builds a new AppConfigRepository from the application context on each call. Several view
     * models and use cases therefore each hold their own copy and never share one.
     */
    private AppConfigRepository appConfigRepository() {
      return new AppConfigRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    /**
     * Combines the cached configuration repository with a fresh application configuration from
     * iApplicationConfiguration().
     */
    private GetBottomBarUseCase getBottomBarUseCase() {
      return new GetBottomBarUseCase(singletonCImpl.getIConfigurationRepositoryProvider.get(), singletonCImpl.iApplicationConfiguration());
    }

    /**
     * A new SelmeMexManager per call, so each ActivityNavigationViewModel owns its own manager.
     */
    private SelmeMexInitializationUseCase selmeMexInitializationUseCase() {
      return new SelmeMexInitializationUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new SelmeMexManager(), singletonCImpl.provideIOCoroutineDispatcherProvider.get());
    }

    /**
     * A TimeRepository is created directly for each time use case. One CatchUpViewModel thus owns
     * three of them: one in its GetTimeOfDayUseCase, one in the GetTimeOfDayUseCase inside
     * GetUserGreetingUseCase, and one in GetDateStringUseCase.
     */
    private GetTimeOfDayUseCase getTimeOfDayUseCase() {
      return new GetTimeOfDayUseCase(new TimeRepository());
    }

    private GetUserGreetingUseCase getUserGreetingUseCase() {
      // Besides the application context, it gets its own GetTimeOfDayUseCase and the cached
      // SubscriptionRepository.
      return new GetUserGreetingUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), getTimeOfDayUseCase(), singletonCImpl.subscriptionRepositoryProvider.get());
    }

    private GetDateStringUseCase getDateStringUseCase() {
      return new GetDateStringUseCase(new TimeRepository());
    }

    private IsACatchUpEntertainmentDayUseCase isACatchUpEntertainmentDayUseCase() {
      // Pairs a fresh application configuration with the cached calendar utility from id 26.
      // FragmentCImpl builds this use case the same way.
      return new IsACatchUpEntertainmentDayUseCase(singletonCImpl.iApplicationConfiguration(), singletonCImpl.provideCalendarDateTimeUtilityKyProvider.get());
    }

    private GetFrozenCatchUpIdsUseCase getFrozenCatchUpIdsUseCase() {
      // Reads through the one cached string-list preference source. FragmentCImpl's
      // SaveFrozenCatchUpIdsUseCase writes to that same instance, so CaughtUpViewModel and
      // SectionNewsListFragment work on one shared source of frozen ids.
      return new GetFrozenCatchUpIdsUseCase(singletonCImpl.provideStringListPreferenceLocalSourceProvider.get(), isACatchUpEntertainmentDayUseCase());
    }

    private LaunchLoginUseCase launchLoginUseCase() {
      // This method and the restore-purchase use case below take only the application context,
      // never an Activity, which matches the view-model scope having no activity parent.
      return new LaunchLoginUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    private LaunchRestorePurchaseUseCase launchRestorePurchaseUseCase() {
      return new LaunchRestorePurchaseUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    private GetQuadeviaResourcesUseCase getQuadeviaResourcesUseCase() {
      return new GetQuadeviaResourcesUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    private GetNativeEEditionUrlUseCase getNativeEEditionUrlUseCase() {
      // Combines a fresh AppConfigRepository with the cached subscription and preferences
      // repositories.
      return new GetNativeEEditionUrlUseCase(appConfigRepository(), singletonCImpl.subscriptionRepositoryProvider.get(), singletonCImpl.providePreferencesRepositoryProvider.get());
    }

    /**
     * Builds its own native URL use case. In getQuadeviaBuildPropsUseCase() the chain creates a
     * fresh AppConfigRepository through getNativeEEditionUrlUseCase().
     */
    private GetQuadeviaTokenUseCase getQuadeviaTokenUseCase() {
      return new GetQuadeviaTokenUseCase(getNativeEEditionUrlUseCase(), singletonCImpl.subscriptionRepositoryProvider.get());
    }

    private GetQuadeviaBuildPropsUseCase getQuadeviaBuildPropsUseCase() {
      // EEditionViewModel (case 4) is the only caller in this component. The resources use case
      // needs only the application context; the token use case brings the subscription state.
      return new GetQuadeviaBuildPropsUseCase(getQuadeviaResourcesUseCase(), getQuadeviaTokenUseCase());
    }

    private NavConfigRepository navConfigRepository() {
      return new NavConfigRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    private GetSectionEnumUseCase getSectionEnumUseCase() {
      return new GetSectionEnumUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    private GetRibbonDataUseCase getRibbonDataUseCase() {
      // Builds a new AppConfigRepository, NavConfigRepository and GetSectionEnumUseCase on each
      // call, all from the application context.
      return new GetRibbonDataUseCase(appConfigRepository(), navConfigRepository(), getSectionEnumUseCase());
    }

    /**
     * Ids 0 to 9 follow the alphabetical order of the view model class names and must match the
     * cases in SwitchingProvider.get. A wrong id would hand out the wrong view model, because the
     * cast to T is unchecked at runtime.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.activityNavigationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.assembledContentViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.catchUpViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.caughtUpViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.eEditionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.formerPrintOnboardingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.myTopicsPagerFragmentViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.navigationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.publicationsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.ribbonViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
    }

    /**
     * Keys are binary class names held as strings, hence the '$' in
     * FormerPrintUserMigration$FormerPrintOnboardingViewModel. LazyClassKeyMap matches them to
     * Class lookups by name. The raw Provider casts let typed providers sit in a
     * Provider<ViewModel> map, and a new map is built on each call.
     */
    @Override
    public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
      return LazyClassKeyMap.of(ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(10).put("com.alravik.android.news.features.front.ActivityNavigationViewModel", ((Provider) activityNavigationViewModelProvider)).put("com.alravik.android.news.features.base.news.ui.AssembledContentViewModel", ((Provider) assembledContentViewModelProvider)).put("com.alravik.android.news.feature.foryou.catchup.CatchUpViewModel", ((Provider) catchUpViewModelProvider)).put("com.alravik.android.news.features.caught_up.CaughtUpViewModel", ((Provider) caughtUpViewModelProvider)).put("com.alravik.android.news.features.e_edition.EEditionViewModel", ((Provider) eEditionViewModelProvider)).put("com.alravik.android.news.features.onboarding.FormerPrintUserMigration$FormerPrintOnboardingViewModel", ((Provider) formerPrintOnboardingViewModelProvider)).put("com.alravik.android.news.features.my_topics.MyTopicsPagerFragmentViewModel", ((Provider) myTopicsPagerFragmentViewModelProvider)).put("com.alravik.android.news.features.base.news.NavigationViewModel", ((Provider) navigationViewModelProvider)).put("com.alravik.android.news.features.manage_publications.PublicationsViewModel", ((Provider) publicationsViewModelProvider)).put("com.alravik.android.news.features.base.view.RibbonViewModel", ((Provider) ribbonViewModelProvider)).build());
    }

    /**
     * No view model here is built with assisted injection, so the assisted map is always empty.
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return ImmutableMap.of();
    }

    /**
     * One class serves all ten view model bindings, with the id picking the constructor call.
     * Dependencies are fetched when get() runs, not when the provider is created, so each view
     * model receives whatever the singleton caches hold at that moment.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      /**
       * Any id outside 0 to 9 throws AssertionError carrying the id.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.alravik.android.news.features.front.ActivityNavigationViewModel 
          // Gets a new AppConfigRepository, bottom bar use case and SelmeMex initialization use
          // case. The configuration repository, breaking news, subscriptions and the IO dispatcher
          // are the shared singletons.
          return (T) new ActivityNavigationViewModel(viewModelCImpl.appConfigRepository(), singletonCImpl.getIConfigurationRepositoryProvider.get(), singletonCImpl.provideBreakingNewsProvider.get(), singletonCImpl.subscriptionRepositoryProvider.get(), viewModelCImpl.getBottomBarUseCase(), viewModelCImpl.selmeMexInitializationUseCase(), singletonCImpl.provideIOCoroutineDispatcherProvider.get());

          case 1: // com.alravik.android.news.features.base.news.ui.AssembledContentViewModel 
          // Takes no constructor arguments, so nothing from the graph reaches this view model.
          return (T) new AssembledContentViewModel();

          case 2: // com.alravik.android.news.feature.foryou.catchup.CatchUpViewModel 
          // All three arguments are built fresh for this view model.
          return (T) new CatchUpViewModel(viewModelCImpl.getTimeOfDayUseCase(), viewModelCImpl.getUserGreetingUseCase(), viewModelCImpl.getDateStringUseCase());

          case 3: // com.alravik.android.news.features.caught_up.CaughtUpViewModel 
          // Gets only the frozen-id reader, whose storage is the shared string-list preference
          // source.
          return (T) new CaughtUpViewModel(viewModelCImpl.getFrozenCatchUpIdsUseCase());

          case 4: // com.alravik.android.news.features.e_edition.EEditionViewModel 
          // Receives the Application itself through provideApplication, not a plain Context. It
          // also gets the singleton ENewspaperWebViewHolder, so that holder outlives any single
          // EEditionViewModel and is shared by all of them.
          return (T) new EEditionViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.providePreferencesRepositoryProvider.get(), singletonCImpl.subscriptionRepositoryProvider.get(), singletonCImpl.provideIAnalyticsServiceProvider.get(), viewModelCImpl.launchLoginUseCase(), viewModelCImpl.launchRestorePurchaseUseCase(), viewModelCImpl.getQuadeviaBuildPropsUseCase(), singletonCImpl.eNewspaperWebViewHolderProvider.get(), singletonCImpl.provideDefaultCoroutineDispatcherProvider.get());

          case 5: // com.alravik.android.news.features.onboarding.FormerPrintUserMigration.FormerPrintOnboardingViewModel 
          // GetOnboardingUiDataModelUseCase is created here with no arguments. The
          // GupLocalDataSource passed in is the same cached instance that SubscriptionRepository
          // holds.
          return (T) new FormerPrintUserMigration.FormerPrintOnboardingViewModel(singletonCImpl.getIConfigurationRepositoryProvider.get(), singletonCImpl.providePreferencesRepositoryProvider.get(), singletonCImpl.gupLocalDataSourceProvider.get(), viewModelCImpl.launchLoginUseCase(), singletonCImpl.provideIAnalyticsServiceProvider.get(), new FormerPrintUserMigration.GetOnboardingUiDataModelUseCase());

          case 6: // com.alravik.android.news.features.my_topics.MyTopicsPagerFragmentViewModel 
          // Uses the default dispatcher (id 5) and its own AppConfigRepository.
          return (T) new MyTopicsPagerFragmentViewModel(viewModelCImpl.appConfigRepository(), singletonCImpl.provideDefaultCoroutineDispatcherProvider.get());

          case 7: // com.alravik.android.news.features.base.news.NavigationViewModel 
          return (T) new NavigationViewModel();

          case 8: // com.alravik.android.news.features.manage_publications.PublicationsViewModel 
          // Gets the cached publication and configuration repositories, the same ones
          // PublicationsView receives.
          return (T) new PublicationsViewModel(singletonCImpl.bindPublicationRepositoryProvider.get(), singletonCImpl.getIConfigurationRepositoryProvider.get());

          case 9: // com.alravik.android.news.features.base.view.RibbonViewModel 
          // RibbonViewModel ends up with two AppConfigRepository objects: one passed directly and
          // one inside GetRibbonDataUseCase.
          return (T) new RibbonViewModel(viewModelCImpl.appConfigRepository(), viewModelCImpl.getRibbonDataUseCase(), singletonCImpl.provideIAnalyticsServiceProvider.get());

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Per-activity component. It injects activities, hands out fragment, view and view-model
   * builders, and builds the activity-level helpers its children call. It keeps the Activity only
   * to pass it to the web view subscription header handler factory.
   */
  private static final class ActivityCImpl extends EuclidApp_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final Activity activity;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activity = activityParam;


    }

    @Override
    public void injectCommentActivity(CommentActivity commentActivity) {
      injectCommentActivity2(commentActivity);
    }

    @Override
    public void injectActivityArticle(ActivityArticle activityArticle) {
      injectActivityArticle2(activityArticle);
    }

    @Override
    public void injectBaseActivity(BaseActivity baseActivity) {
      injectBaseActivity2(baseActivity);
    }

    @Override
    public void injectActivityNavigation(ActivityNavigation activityNavigation) {
      injectActivityNavigation2(activityNavigation);
    }

    @Override
    public void injectActivityRemoteConfigQA(ActivityRemoteConfigQA activityRemoteConfigQA) {
      injectActivityRemoteConfigQA2(activityRemoteConfigQA);
    }

    @Override
    public void injectActivityTargetingQA(ActivityTargetingQA activityTargetingQA) {
      injectActivityTargetingQA2(activityTargetingQA);
    }

    @Override
    public void injectActivityLoading(ActivityLoading activityLoading) {
      injectActivityLoading2(activityLoading);
    }

    @Override
    public void injectActivityDownloadAllArticles(
        ActivityDownloadAllArticles activityDownloadAllArticles) {
      injectActivityDownloadAllArticles2(activityDownloadAllArticles);
    }

    @Override
    public void injectActivityProfile(ActivityProfile activityProfile) {
      injectActivityProfile2(activityProfile);
    }

    @Override
    public void injectActivitySubscriptionSupport(
        ActivitySubscriptionSupport activitySubscriptionSupport) {
      injectActivitySubscriptionSupport2(activitySubscriptionSupport);
    }

    @Override
    public void injectFaqActivity(FaqActivity faqActivity) {
      injectFaqActivity2(faqActivity);
    }

    @Override
    public void injectFeedbackActivity(FeedbackActivity feedbackActivity) {
      injectFeedbackActivity2(feedbackActivity);
    }

    @Override
    public void injectSettingsActivity(SettingsActivity settingsActivity) {
      injectSettingsActivity2(settingsActivity);
    }

    @Override
    public void injectActivityHomeScreenSelection(
        ActivityHomeScreenSelection activityHomeScreenSelection) {
      injectActivityHomeScreenSelection2(activityHomeScreenSelection);
    }

    @Override
    public void injectActivityAppStateSetter(ActivityAppStateSetter activityAppStateSetter) {
      injectActivityAppStateSetter2(activityAppStateSetter);
    }

    @Override
    public void injectActivityLocationPicker(ActivityLocationPicker activityLocationPicker) {
      injectActivityLocationPicker2(activityLocationPicker);
    }

    @Override
    public void injectActivityWeatherLocations(ActivityWeatherLocations activityWeatherLocations) {
      injectActivityWeatherLocations2(activityWeatherLocations);
    }

    @Override
    public void injectActivityWeatherSearch(ActivityWeatherSearch activityWeatherSearch) {
      injectActivityWeatherSearch2(activityWeatherSearch);
    }

    @Override
    public void injectActivityWeather(ActivityWeather activityWeather) {
      injectActivityWeather2(activityWeather);
    }

    /**
     * This method and injectActivitySubscriptionSelection below set no members; each returns with
     * the instance unchanged.
     */
    @Override
    public void injectActivityOnBoard(ActivityOnBoard activityOnBoard) {
    }

    @Override
    public void injectActivitySubscriptionSelection(
        ActivitySubscriptionSelection activitySubscriptionSelection) {
    }

    /**
     * Builds a new ViewModelCBuilder on each call and pairs it with the current key set. The
     * resulting factory uses the key set to tell which view model classes go through the
     * ViewModelCImpl providers.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Each listed key maps to true. The list names the same ten view models as
     * ViewModelCImpl.getHiltViewModelMap, so both lists must change together whenever a view model
     * is added or removed.
     */
    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      return LazyClassKeyMap.of(Maps.toMap(ImmutableSet.<String>of(ActivityNavigationViewModel_HiltModules_KeyModule_ProvideFactory.provide(), AssembledContentViewModel_HiltModules_KeyModule_ProvideFactory.provide(), CatchUpViewModel_HiltModules_KeyModule_ProvideFactory.provide(), CaughtUpViewModel_HiltModules_KeyModule_ProvideFactory.provide(), EEditionViewModel_HiltModules_KeyModule_ProvideFactory.provide(), FormerPrintUserMigration_FormerPrintOnboardingViewModel_HiltModules_KeyModule_ProvideFactory.provide(), MyTopicsPagerFragmentViewModel_HiltModules_KeyModule_ProvideFactory.provide(), NavigationViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PublicationsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), RibbonViewModel_HiltModules_KeyModule_ProvideFactory.provide()), key -> true));
    }

    /**
     * Returns a fresh builder on each call. View models built from it share this activity's
     * singleton and retained parents but not the activity itself.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Fragments receive this component as their parent, which gives them the activity helpers
     * below and the activity's retained and singleton parents.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Both popular-article use cases are new on each call over the cached ITopPostRepository. The
     * articles use case wraps its own ids use case and gets the IO and main dispatchers (ids 18
     * and 19).
     */
    private GetPopularArticleIdsUsecase getPopularArticleIdsUsecase() {
      return new GetPopularArticleIdsUsecase(singletonCImpl.bindTopPostRepositoryProvider.get());
    }

    private GetPopularArticlesUsecase getPopularArticlesUsecase() {
      return new GetPopularArticlesUsecase(getPopularArticleIdsUsecase(), singletonCImpl.provideIOCoroutineDispatcherProvider.get(), singletonCImpl.provideMainCoroutineDispatcherProvider.get());
    }

    private AppConfigRepository appConfigRepository() {
      return new AppConfigRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    private WebViewSubscriptionHeaderHandler webViewSubscriptionHeaderHandler() {
      // Not cached, so each caller (PromoViewContainer, ActivityProfile) gets its own handler.
      // Each one is built from a fresh AppConfigRepository, the cached SubscriptionPreviewHandler
      // and this component's activity.
      return ActivityScopedModule_Companion_ProvideWebViewSubscriptionHeaderHandlerFactory.provideWebViewSubscriptionHeaderHandler(appConfigRepository(), singletonCImpl.provideSubscriptionPreviewHandlerProvider.get(), activity);
    }

    private INavModuleService iNavModuleService() {
      // Built only from the application context, though it is offered at activity level;
      // ActivityWeather is the only activity that receives it here.
      return ActivityScopedModule_Companion_ProvideNavModuleServiceFactory.provideNavModuleService(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    private ModuleConfigRepositoryImpl moduleConfigRepositoryImpl() {
      // Passes configurationRepository(), which builds a new ConfigurationRepository on each call,
      // not the cached instance behind getIConfigurationRepositoryProvider. Each module view
      // holder factory therefore gets its own repository, sharing only the coroutine scope and the
      // legacy data source with the cached one.
      return new ModuleConfigRepositoryImpl(singletonCImpl.configurationRepository());
    }

    @CanIgnoreReturnValue
    private CommentActivity injectCommentActivity2(CommentActivity instance) {
      CommentActivity_MembersInjector.injectPrefences(instance, singletonCImpl.providePreferencesRepositoryProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private ActivityArticle injectActivityArticle2(ActivityArticle instance) {
      BaseActivity_MembersInjector.injectPreferencesRepository(instance, singletonCImpl.providePreferencesRepositoryProvider.get());
      BaseActivity_MembersInjector.injectWeatherUrlProducer(instance, ActivityScopedModule_Companion_ProvideWeatherUrlProducerFactory.provideWeatherUrlProducer());
      ActivityArticle_MembersInjector.injectGetPopularArticlesUsecase(instance, getPopularArticlesUsecase());
      return instance;
    }

    @CanIgnoreReturnValue
    private BaseActivity injectBaseActivity2(BaseActivity instance) {
      BaseActivity_MembersInjector.injectPreferencesRepository(instance, singletonCImpl.providePreferencesRepositoryProvider.get());
      BaseActivity_MembersInjector.injectWeatherUrlProducer(instance, ActivityScopedModule_Companion_ProvideWeatherUrlProducerFactory.provideWeatherUrlProducer());
      return instance;
    }

    @CanIgnoreReturnValue
    private ActivityNavigation injectActivityNavigation2(ActivityNavigation instance) {
      ActivityNavigation_MembersInjector.injectPreferencesRepository(instance, singletonCImpl.providePreferencesRepositoryProvider.get());
      ActivityNavigation_MembersInjector.injectWeatherUrlProducer(instance, ActivityScopedModule_Companion_ProvideWeatherUrlProducerFactory.provideWeatherUrlProducer());
      ActivityNavigation_MembersInjector.injectIAnalyticsService(instance, singletonCImpl.provideIAnalyticsServiceProvider.get());
      ActivityNavigation_MembersInjector.injectAlertTagsRepository(instance, singletonCImpl.provideAlertTagsRepositoryProvider.get());
      ActivityNavigation_MembersInjector.injectDefaultDispatcher(instance, singletonCImpl.provideDefaultCoroutineDispatcherProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private ActivityRemoteConfigQA injectActivityRemoteConfigQA2(ActivityRemoteConfigQA instance) {
      ActivityRemoteConfigQA_MembersInjector.injectAnalytics(instance, singletonCImpl.provideIAnalyticsServiceProvider.get());
      ActivityRemoteConfigQA_MembersInjector.injectPreferences(instance, singletonCImpl.providePreferencesRepositoryProvider.get());
      ActivityRemoteConfigQA_MembersInjector.injectAppConfig(instance, singletonCImpl.iApplicationConfiguration());
      return instance;
    }

    @CanIgnoreReturnValue
    private ActivityTargetingQA injectActivityTargetingQA2(ActivityTargetingQA instance) {
      ActivityTargetingQA_MembersInjector.injectPreferences(instance, singletonCImpl.providePreferencesRepositoryProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private ActivityLoading injectActivityLoading2(ActivityLoading instance) {
      ActivityLoading_MembersInjector.injectApiEnvironment(instance, singletonCImpl.provideApiEnvironmentManagerProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private ActivityDownloadAllArticles injectActivityDownloadAllArticles2(
        ActivityDownloadAllArticles instance) {
      SettingsActivity_MembersInjector.injectPreferences(instance, singletonCImpl.providePreferencesRepositoryProvider.get());
      ActivityDownloadAllArticles_MembersInjector.injectAnalytics(instance, singletonCImpl.provideIAnalyticsServiceProvider.get());
      ActivityDownloadAllArticles_MembersInjector.injectApiEnvironment(instance, singletonCImpl.provideApiEnvironmentManagerProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private ActivityProfile injectActivityProfile2(ActivityProfile instance) {
      SettingsActivity_MembersInjector.injectPreferences(instance, singletonCImpl.providePreferencesRepositoryProvider.get());
      ActivityProfile_MembersInjector.injectAppConfig(instance, singletonCImpl.iApplicationConfiguration());
      ActivityProfile_MembersInjector.injectSubscriptionPreviewHandler(instance, singletonCImpl.provideSubscriptionPreviewHandlerProvider.get());
      ActivityProfile_MembersInjector.injectWebViewSubscriptionHeaderHandler(instance, webViewSubscriptionHeaderHandler());
      return instance;
    }

    @CanIgnoreReturnValue
    private ActivitySubscriptionSupport injectActivitySubscriptionSupport2(
        ActivitySubscriptionSupport instance) {
      SettingsActivity_MembersInjector.injectPreferences(instance, singletonCImpl.providePreferencesRepositoryProvider.get());
      // The local properties configuration is cached and built from the application context (id
      // 22).
      ActivitySubscriptionSupport_MembersInjector.injectAppConfig(instance, singletonCImpl.iApplicationConfiguration());
      ActivitySubscriptionSupport_MembersInjector.injectLocalPropertiesConfiguration(instance, singletonCImpl.provideLocalPropertiesConfigurationProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private FaqActivity injectFaqActivity2(FaqActivity instance) {
      SettingsActivity_MembersInjector.injectPreferences(instance, singletonCImpl.providePreferencesRepositoryProvider.get());
      FaqActivity_MembersInjector.injectAppConfig(instance, singletonCImpl.iApplicationConfiguration());
      return instance;
    }

    @CanIgnoreReturnValue
    private FeedbackActivity injectFeedbackActivity2(FeedbackActivity instance) {
      SettingsActivity_MembersInjector.injectPreferences(instance, singletonCImpl.providePreferencesRepositoryProvider.get());
      FeedbackActivity_MembersInjector.injectAnalytics(instance, singletonCImpl.provideIAnalyticsServiceProvider.get());
      FeedbackActivity_MembersInjector.injectAppConfig(instance, singletonCImpl.iApplicationConfiguration());
      return instance;
    }

    @CanIgnoreReturnValue
    private SettingsActivity injectSettingsActivity2(SettingsActivity instance) {
      SettingsActivity_MembersInjector.injectPreferences(instance, singletonCImpl.providePreferencesRepositoryProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private ActivityHomeScreenSelection injectActivityHomeScreenSelection2(
        ActivityHomeScreenSelection instance) {
      SettingsActivity_MembersInjector.injectPreferences(instance, singletonCImpl.providePreferencesRepositoryProvider.get());
      ActivityHomeScreenSelection_MembersInjector.injectConfigs(instance, singletonCImpl.iApplicationConfiguration());
      ActivityHomeScreenSelection_MembersInjector.injectAnalytics(instance, singletonCImpl.provideIAnalyticsServiceProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private ActivityAppStateSetter injectActivityAppStateSetter2(
        ActivityAppStateSetter instance) {
      ActivityAppStateSetter_MembersInjector.injectPreferences(instance, singletonCImpl.providePreferencesRepositoryProvider.get());
      ActivityAppStateSetter_MembersInjector.injectReaderProfileRepository(instance, singletonCImpl.provideReaderProfileRepositoryProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private ActivityLocationPicker injectActivityLocationPicker2(ActivityLocationPicker instance) {
      ActivityLocationPicker_MembersInjector.injectPreferences(instance, singletonCImpl.providePreferencesRepositoryProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private ActivityWeatherLocations injectActivityWeatherLocations2(
        ActivityWeatherLocations instance) {
      ActivityWeatherLocations_MembersInjector.injectAnalytics(instance, singletonCImpl.provideIAnalyticsServiceProvider.get());
      ActivityWeatherLocations_MembersInjector.injectSectionEnum(instance, ActivityScopedModule_Companion_ProvideSectionEnumServiceFactory.provideSectionEnumService());
      ActivityWeatherLocations_MembersInjector.injectPreferencesRepository(instance, singletonCImpl.providePreferencesRepositoryProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private ActivityWeatherSearch injectActivityWeatherSearch2(ActivityWeatherSearch instance) {
      ActivityWeatherSearch_MembersInjector.injectPreferencesRepository(instance, singletonCImpl.providePreferencesRepositoryProvider.get());
      ActivityWeatherSearch_MembersInjector.injectWeatherUrlProducer(instance, ActivityScopedModule_Companion_ProvideWeatherUrlProducerFactory.provideWeatherUrlProducer());
      ActivityWeatherSearch_MembersInjector.injectAnalytics(instance, singletonCImpl.provideIAnalyticsServiceProvider.get());
      ActivityWeatherSearch_MembersInjector.injectSectionEnum(instance, ActivityScopedModule_Companion_ProvideSectionEnumServiceFactory.provideSectionEnumService());
      return instance;
    }

    @CanIgnoreReturnValue
    private ActivityWeather injectActivityWeather2(ActivityWeather instance) {
      ActivityWeather_MembersInjector.injectAnalytics(instance, singletonCImpl.provideIAnalyticsServiceProvider.get());
      ActivityWeather_MembersInjector.injectPreferencesRepository(instance, singletonCImpl.providePreferencesRepositoryProvider.get());
      ActivityWeather_MembersInjector.injectApplicationConfiguration(instance, singletonCImpl.iApplicationConfiguration());
      ActivityWeather_MembersInjector.injectDeeplinking(instance, ActivityScopedModule_Companion_ProvideDeeplinkingServiceFactory.provideDeeplinkingService());
      ActivityWeather_MembersInjector.injectSectionEnum(instance, ActivityScopedModule_Companion_ProvideSectionEnumServiceFactory.provideSectionEnumService());
      ActivityWeather_MembersInjector.injectNavigationModuleService(instance, iNavModuleService());
      ActivityWeather_MembersInjector.injectWeatherUrlProducer(instance, ActivityScopedModule_Companion_ProvideWeatherUrlProducerFactory.provideWeatherUrlProducer());
      return instance;
    }
  }

  /**
   * Per-fragment component. Beyond injecting fragments, it holds one cached
   * ModuleViewHolderFactory.AssistedFactory and builds the catch-up use cases. Popular-article use
   * cases and the module config repository come from the parent ActivityCImpl.
   */
  private static final class FragmentCImpl extends EuclidApp_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    /**
     * Wrapped in SingleCheck in initialize, so every SectionNewsListFragment injected through this
     * component gets the same factory object.
     */
    private Provider<ModuleViewHolderFactory.AssistedFactory> assistedFactoryProvider;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


      initialize(fragmentParam);

    }

    /**
     * Built the same way as in ViewModelCImpl, from a fresh application configuration and the
     * cached calendar utility; each call makes a new instance.
     */
    private IsACatchUpEntertainmentDayUseCase isACatchUpEntertainmentDayUseCase() {
      return new IsACatchUpEntertainmentDayUseCase(singletonCImpl.iApplicationConfiguration(), singletonCImpl.provideCalendarDateTimeUtilityKyProvider.get());
    }

    /**
     * Combines a new entertainment-day check with the cached ITopPostRepository, the same
     * repository the popular-article use cases read.
     */
    private GetCatchUpEntertainmentArticlesIdsUseCase getCatchUpEntertainmentArticlesIdsUseCase() {
      return new GetCatchUpEntertainmentArticlesIdsUseCase(isACatchUpEntertainmentDayUseCase(), singletonCImpl.bindTopPostRepositoryProvider.get());
    }

    /**
     * Writes through the cached string-list preference source that both getFrozenCatchUpIdsUseCase
     * methods read. Frozen ids saved on the fragment path therefore go to the instance that
     * CaughtUpViewModel reads from.
     */
    private SaveFrozenCatchUpIdsUseCase saveFrozenCatchUpIdsUseCase() {
      return new SaveFrozenCatchUpIdsUseCase(singletonCImpl.provideStringListPreferenceLocalSourceProvider.get());
    }

    private FilterAndFreezeCatchUpIdsUseCase filterAndFreezeCatchUpIdsUseCase() {
      // Assembles four parts, all new on each call: popular ids from the activity component,
      // entertainment ids, a FilterCatchUpArticlesUseCase with no arguments, and the saver.
      // SectionNewsListFragment receives this together with the matching reader below.
      return new FilterAndFreezeCatchUpIdsUseCase(activityCImpl.getPopularArticleIdsUsecase(), getCatchUpEntertainmentArticlesIdsUseCase(), new FilterCatchUpArticlesUseCase(), saveFrozenCatchUpIdsUseCase());
    }

    private GetFrozenCatchUpIdsUseCase getFrozenCatchUpIdsUseCase() {
      return new GetFrozenCatchUpIdsUseCase(singletonCImpl.provideStringListPreferenceLocalSourceProvider.get(), isACatchUpEntertainmentDayUseCase());
    }

    private TrainParselyProfileUseCase trainParselyProfileUseCase() {
      return new TrainParselyProfileUseCase(singletonCImpl.provideRelatedContentRepositoryProvider.get());
    }

    /**
     * SingleCheck memoizes the first get() with simple lazy initialization rather than a lock,
     * unlike the DoubleCheck wrappers used in SingletonCImpl.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Fragment fragmentParam) {
      this.assistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<ModuleViewHolderFactory.AssistedFactory>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 0));
    }

    /**
     * Delegates to the activity, so a fragment's view models use the same key set and the
     * activity's singleton and retained parents. Nothing fragment-scoped reaches them.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Each call makes a new builder whose views get this fragment component as a parent.
     */
    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    @Override
    public void injectCoralCommentingFragment(CoralCommentingFragment coralCommentingFragment) {
      injectCoralCommentingFragment2(coralCommentingFragment);
    }

    @Override
    public void injectLocalSectionPagerFragment(LocalSectionPagerFragment localSectionPagerFragment) {
      injectLocalSectionPagerFragment2(localSectionPagerFragment);
    }

    @Override
    public void injectSectionNewsListFragment(SectionNewsListFragment sectionNewsListFragment) {
      injectSectionNewsListFragment2(sectionNewsListFragment);
    }

    @Override
    public void injectCaughtUpFragment(CaughtUpFragment caughtUpFragment) {
      injectCaughtUpFragment2(caughtUpFragment);
    }

    @Override
    public void injectEEditionFragment(EEditionFragment eEditionFragment) {
      injectEEditionFragment2(eEditionFragment);
    }

    @Override
    public void injectMyTopicsPagerFragment(MyTopicsPagerFragment myTopicsPagerFragment) {
      injectMyTopicsPagerFragment2(myTopicsPagerFragment);
    }

    @Override
    public void injectSectionsFragment(SectionsFragment sectionsFragment) {
      injectSectionsFragment2(sectionsFragment);
    }

    @Override
    public void injectPostPurchaseDialogFragment(PostPurchaseDialogFragment postPurchaseDialogFragment) {
      injectPostPurchaseDialogFragment2(postPurchaseDialogFragment);
    }

    @Override
    public void injectFragmentWeatherLocations(FragmentWeatherLocations fragmentWeatherLocations) {
      injectFragmentWeatherLocations2(fragmentWeatherLocations);
    }

    /**
     * Sets no members; the fragment is returned unchanged.
     */
    @Override
    public void injectSettingsFragment(SettingsFragment settingsFragment) {
    }

    @CanIgnoreReturnValue
    private CoralCommentingFragment injectCoralCommentingFragment2(
        CoralCommentingFragment instance) {
      CoralCommentingFragment_MembersInjector.injectPrefences(instance, singletonCImpl.providePreferencesRepositoryProvider.get());
      CoralCommentingFragment_MembersInjector.injectConfig(instance, singletonCImpl.iApplicationConfiguration());
      CoralCommentingFragment_MembersInjector.injectAnalytics(instance, singletonCImpl.provideIAnalyticsServiceProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private LocalSectionPagerFragment injectLocalSectionPagerFragment2(
        LocalSectionPagerFragment instance) {
      LocalSectionPagerFragment_MembersInjector.injectPublicationsUseCase(instance, singletonCImpl.getLocalPublicationsUseCase());
      LocalSectionPagerFragment_MembersInjector.injectSelectedPublicationUseCase(instance, singletonCImpl.getSelectedLocalPublicationUseCase());
      LocalSectionPagerFragment_MembersInjector.injectPublicationsLimitUseCase(instance, singletonCImpl.getLocalPublicationsLimitUseCase());
      return instance;
    }

    @CanIgnoreReturnValue
    private SectionNewsListFragment injectSectionNewsListFragment2(
        SectionNewsListFragment instance) {
      SectionNewsListFragment_MembersInjector.injectWeatherUrlProducer(instance, ActivityScopedModule_Companion_ProvideWeatherUrlProducerFactory.provideWeatherUrlProducer());
      SectionNewsListFragment_MembersInjector.injectPreferencesRepository(instance, singletonCImpl.providePreferencesRepositoryProvider.get());
      SectionNewsListFragment_MembersInjector.injectRelatedContentRepository(instance, singletonCImpl.provideRelatedContentRepositoryProvider.get());
      SectionNewsListFragment_MembersInjector.injectBackgroundDispatcher(instance, singletonCImpl.provideIOCoroutineDispatcherProvider.get());
      SectionNewsListFragment_MembersInjector.injectMainCoroutineDispatcher(instance, singletonCImpl.provideMainCoroutineDispatcherProvider.get());
      SectionNewsListFragment_MembersInjector.injectFilterAndFreezeCatchUpIdsUseCase(instance, filterAndFreezeCatchUpIdsUseCase());
      SectionNewsListFragment_MembersInjector.injectGetFrozenCatchUpIdsUseCase(instance, getFrozenCatchUpIdsUseCase());
      SectionNewsListFragment_MembersInjector.injectGetPopularArticlesUsecase(instance, activityCImpl.getPopularArticlesUsecase());
      SectionNewsListFragment_MembersInjector.injectViewHolderFactoryAssistedFactory(instance, assistedFactoryProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private CaughtUpFragment injectCaughtUpFragment2(CaughtUpFragment instance) {
      CaughtUpFragment_MembersInjector.injectTrainParselyProfileUseCase(instance, trainParselyProfileUseCase());
      return instance;
    }

    @CanIgnoreReturnValue
    private EEditionFragment injectEEditionFragment2(EEditionFragment instance) {
      EEditionFragment_MembersInjector.injectAnalyticsService(instance, singletonCImpl.provideIAnalyticsServiceProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private MyTopicsPagerFragment injectMyTopicsPagerFragment2(MyTopicsPagerFragment instance) {
      MyTopicsPagerFragment_MembersInjector.injectConfigurationRepository(instance, singletonCImpl.getIConfigurationRepositoryProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private SectionsFragment injectSectionsFragment2(SectionsFragment instance) {
      SectionsFragment_MembersInjector.injectParselyUtility(instance, singletonCImpl.provideParselyUtilityProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private PostPurchaseDialogFragment injectPostPurchaseDialogFragment2(
        PostPurchaseDialogFragment instance) {
      PostPurchaseDialogFragment_MembersInjector.injectAtomsConfig(instance, singletonCImpl.provideAtomsConfigProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private FragmentWeatherLocations injectFragmentWeatherLocations2(
        FragmentWeatherLocations instance) {
      FragmentWeatherLocations_MembersInjector.injectAnalyticsService(instance, singletonCImpl.provideIAnalyticsServiceProvider.get());
      FragmentWeatherLocations_MembersInjector.injectPreferencesRepository(instance, singletonCImpl.providePreferencesRepositoryProvider.get());
      FragmentWeatherLocations_MembersInjector.injectWeatherUrlProducer(instance, ActivityScopedModule_Companion_ProvideWeatherUrlProducerFactory.provideWeatherUrlProducer());
      return instance;
    }

    /**
     * Only id 0 exists. The AssistedFactory it returns is an anonymous class that captures
     * activityCImpl, so while the fragment component holds the cached factory, the activity
     * component stays reachable from it.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private final FragmentCImpl fragmentCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
          FragmentCImpl fragmentCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
        this.fragmentCImpl = fragmentCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.alravik.android.news.features.base.news.ui.ModuleViewHolderFactory.AssistedFactory 
          // create() combines arguments supplied at runtime by the caller (adapter, preferences,
          // weather URL producer) with values from the graph: a new ContentViewHolderFactory and a
          // new ModuleConfigRepositoryImpl. Calling create twice therefore gives two factories,
          // each with its own config repository.
          return (T) new ModuleViewHolderFactory.AssistedFactory() {
            @Override
            public ModuleViewHolderFactory create(SectionNewsListAdapter adapter,
                IPreferencesRepository preferences, IWeatherUrlProducer weatherUrlProducer) {
              return new ModuleViewHolderFactory(new ContentViewHolderFactory(), activityCImpl.moduleConfigRepositoryImpl(), adapter, preferences, weatherUrlProducer);
            }
          };

          // Any id other than 0 throws AssertionError carrying the id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Keeps references to its four parent components and declares no injection or provision methods
   * of its own.
   */
  private static final class ViewWithFragmentCImpl extends EuclidApp_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Holds only the singleton parent and declares no injection methods of its own.
   */
  private static final class ServiceCImpl extends EuclidApp_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }

  /**
   * Application-wide component. Most bindings are provider fields wrapped in DoubleCheck, so the
   * first get() builds the value and later calls return it. Some helper methods, such as
   * iApplicationConfiguration, configurationRepository, appConfigRepository and the use-case
   * builders, are not cached and work again on each call. Public getters expose chosen bindings to
   * code outside the injected classes.
   */
  private static final class SingletonCImpl extends EuclidApp_HiltComponents.SingletonC {
    /**
     * Source of the application Context and Application passed to nearly every factory call. The
     * Builder sets it once and it never changes.
     */
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    private Provider<GupLocalDataSource> gupLocalDataSourceProvider;

    private Provider<CoroutineScope> provideCoroutineScopeProvider;

    private Provider<SubscriptionRepository> subscriptionRepositoryProvider;

    private Provider<IAnalyticsService> provideIAnalyticsServiceProvider;

    private Provider<AlertTagsRepository> provideAlertTagsRepositoryProvider;

    private Provider<CoroutineDispatcher> provideDefaultCoroutineDispatcherProvider;

    private Provider<AnalyticsGateway> bindAnalyticsGatewayProvider;

    /**
     * This pair of fields and the other interface and implementation pairs below share one
     * SwitchingProvider id. The interface field is the cached DoubleCheck wrapper around the raw
     * implementation field, which builds anew on each get().
     */
    private Provider<PublicationDataSource> bindPublicationDataSourceProvider;

    private Provider<PublicationLegacyLocalDataSource> publicationLegacyLocalDataSourceProvider;

    private Provider<IPublicationRepository> bindPublicationRepositoryProvider;

    private Provider<PublicationRepository> publicationRepositoryProvider;

    private Provider<ApplicationConfigurationLegacyDataSource> provideApplicationConfigurationLegacyDataSourceProvider;

    private Provider<IConfigurationRepository> getIConfigurationRepositoryProvider;

    private Provider<ConfigurationRepository> configurationRepositoryProvider;

    private Provider<UrbanAirshipController> bindUrbanAirshipControllerProvider;

    private Provider<AlravikNewsUAController> alravikNewsUAControllerProvider;

    private Provider<IPreferencesRepository> providePreferencesRepositoryProvider;

    private Provider<TopPostRepository> topPostRepositoryProvider;

    private Provider<ITopPostRepository> bindTopPostRepositoryProvider;

    private Provider<Retrofit> provideParseLyRetrofitProvider;

    private Provider<ParseLyApi> provideParseLyApiProvider;

    private Provider<ParseLyItemRemoteMapper> provideParseLyItemRemoteMapperProvider;

    private Provider<ITopPostRemoteSource> provideTopPostRemoteSourceProvider;

    /**
     * Three CoroutineDispatcher providers share one type. The field name and its id tell them
     * apart (5 default, 18 IO, 19 main), since the case comments in get() name only the type.
     */
    private Provider<CoroutineDispatcher> provideIOCoroutineDispatcherProvider;

    private Provider<CoroutineDispatcher> provideMainCoroutineDispatcherProvider;

    private Provider<IApiEnvironment> provideApiEnvironmentManagerProvider;

    private Provider<SubscriptionPreviewHandler> provideSubscriptionPreviewHandlerProvider;

    private Provider<ILocalPropertiesConfiguration> provideLocalPropertiesConfigurationProvider;

    private Provider<IReaderProfileRepository> provideReaderProfileRepositoryProvider;

    private Provider<RelatedIdsRemoteSource> provideRelatedIdsRemoteSourceProvider;

    private Provider<RelatedContentRepository> provideRelatedContentRepositoryProvider;

    private Provider<CalendarDateTimeUtilityKt> provideCalendarDateTimeUtilityKyProvider;

    private Provider<IPreferenceLocalSource<List<String>>> provideStringListPreferenceLocalSourceProvider;

    private Provider<IParselyUtility> provideParselyUtilityProvider;

    private Provider<AtomsConfig> provideAtomsConfigProvider;

    private Provider<IStoreData> provideStoreDataProvider;

    private Provider<BreakingNews> provideBreakingNewsProvider;

    private Provider<ENewspaperWebViewHolder> eNewspaperWebViewHolderProvider;

    /**
     * initialize only creates providers. Nothing is built until a getter, an injector or a child
     * component calls get().
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);

    }

    /**
     * Builds a new instance on each call. Only SubscriptionRepository (id 0) uses it, and that
     * binding is cached, so in practice it is built once per component.
     */
    private GupUserLegacyLocalDataSource gupUserLegacyLocalDataSource() {
      return new GupUserLegacyLocalDataSource(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Builds a new instance on each call over the cached configuration repository.
     */
    private GetLocalPublicationsLimitUseCase getLocalPublicationsLimitUseCase() {
      return new GetLocalPublicationsLimitUseCase(getIConfigurationRepositoryProvider.get());
    }

    /**
     * Not cached: each call runs provideAppConfig with the application context. Whether that
     * returns a shared object is up to SingleInstanceServicesModule. Many injectors use it, and so
     * do the TopPostRepository and IApiEnvironment constructions.
     */
    private IApplicationConfiguration iApplicationConfiguration() {
      return SingleInstanceServicesModule_ProvideAppConfigFactory.provideAppConfig(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Builds a ConfigurationRepository separate from the one cached behind
     * getIConfigurationRepositoryProvider (id 9). It uses the same constructor inputs, including
     * the shared coroutine scope and the cached legacy data source.
     */
    private ConfigurationRepository configurationRepository() {
      return new ConfigurationRepository(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), provideCoroutineScopeProvider.get(), provideApplicationConfigurationLegacyDataSourceProvider.get());
    }

    private BreakingNewsRemoteDataSource breakingNewsRemoteDataSource() {
      // Only BreakingNews (id 31) uses this method. It reads the cached IApiEnvironment.
      return BreakingNewsModule_ProvideBreakingNewsRemoteDataSourceFactory.provideBreakingNewsRemoteDataSource(provideApiEnvironmentManagerProvider.get());
    }

    private AppConfigRepository appConfigRepository() {
      return new AppConfigRepository(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private GetEEditionUrlUseCase getEEditionUrlUseCase() {
      // Used only for ENewspaperWebViewHolder (id 32). That binding is cached, so this uncached
      // method runs once per component.
      return new GetEEditionUrlUseCase(appConfigRepository(), providePreferencesRepositoryProvider.get());
    }

    /**
     * Ids do not follow field order; for example, SubscriptionRepository is id 0 but is assigned
     * third. Order matters only where a wrapper takes another field's current value, since each
     * get() looks up its dependencies only when it runs.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      this.gupLocalDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<GupLocalDataSource>(singletonCImpl, 1));
      this.provideCoroutineScopeProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(singletonCImpl, 2));
      this.subscriptionRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SubscriptionRepository>(singletonCImpl, 0));
      this.provideIAnalyticsServiceProvider = DoubleCheck.provider(new SwitchingProvider<IAnalyticsService>(singletonCImpl, 3));
      this.provideAlertTagsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AlertTagsRepository>(singletonCImpl, 4));
      this.provideDefaultCoroutineDispatcherProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineDispatcher>(singletonCImpl, 5));
      this.bindAnalyticsGatewayProvider = DoubleCheck.provider(new SwitchingProvider<AnalyticsGateway>(singletonCImpl, 6));
      // The raw provider must be assigned before the next line, because DoubleCheck.provider
      // captures the field's current value and rejects null.
      this.publicationLegacyLocalDataSourceProvider = new SwitchingProvider<>(singletonCImpl, 8);
      this.bindPublicationDataSourceProvider = DoubleCheck.provider((Provider) this.publicationLegacyLocalDataSourceProvider);
      // PublicationRepository (id 7) reads bindPublicationDataSourceProvider when its get() runs,
      // so its single data source is the cached PublicationLegacyLocalDataSource.
      this.publicationRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 7);
      this.bindPublicationRepositoryProvider = DoubleCheck.provider((Provider) this.publicationRepositoryProvider);
      this.provideApplicationConfigurationLegacyDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<ApplicationConfigurationLegacyDataSource>(singletonCImpl, 10));
      // Raw provider for id 9. The cached getIConfigurationRepositoryProvider on the next line is
      // the one handed to every consumer.
      this.configurationRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 9);
      this.getIConfigurationRepositoryProvider = DoubleCheck.provider((Provider) this.configurationRepositoryProvider);
      // The UA controller follows the same pattern. The bound interface provider caches one
      // AlravikNewsUAController; the raw provider would create a fresh one each call.
      this.alravikNewsUAControllerProvider = new SwitchingProvider<>(singletonCImpl, 11);
      this.bindUrbanAirshipControllerProvider = DoubleCheck.provider((Provider) this.alravikNewsUAControllerProvider);
      this.providePreferencesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<IPreferencesRepository>(singletonCImpl, 12));
      // Raw TopPostRepository provider, cached under ITopPostRepository on the next line. Both
      // popular-article and catch-up entertainment use cases read that cached one.
      this.topPostRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 13);
      this.bindTopPostRepositoryProvider = DoubleCheck.provider((Provider) this.topPostRepositoryProvider);
      // Retrofit (16) is assigned before the api (15) that uses it. Since these wrappers take no
      // other field's value, either order would work here.
      this.provideParseLyRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 16));
      this.provideParseLyApiProvider = DoubleCheck.provider(new SwitchingProvider<ParseLyApi>(singletonCImpl, 15));
      this.provideParseLyItemRemoteMapperProvider = DoubleCheck.provider(new SwitchingProvider<ParseLyItemRemoteMapper>(singletonCImpl, 17));
      this.provideTopPostRemoteSourceProvider = DoubleCheck.provider(new SwitchingProvider<ITopPostRemoteSource>(singletonCImpl, 14));
      this.provideIOCoroutineDispatcherProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineDispatcher>(singletonCImpl, 18));
      this.provideMainCoroutineDispatcherProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineDispatcher>(singletonCImpl, 19));
      this.provideApiEnvironmentManagerProvider = DoubleCheck.provider(new SwitchingProvider<IApiEnvironment>(singletonCImpl, 20));
      this.provideSubscriptionPreviewHandlerProvider = DoubleCheck.provider(new SwitchingProvider<SubscriptionPreviewHandler>(singletonCImpl, 21));
      this.provideLocalPropertiesConfigurationProvider = DoubleCheck.provider(new SwitchingProvider<ILocalPropertiesConfiguration>(singletonCImpl, 22));
      this.provideReaderProfileRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<IReaderProfileRepository>(singletonCImpl, 23));
      // RelatedContentRepository (24) uses the related-ids source (25) at get() time, so its
      // assignment needs no particular order.
      this.provideRelatedIdsRemoteSourceProvider = DoubleCheck.provider(new SwitchingProvider<RelatedIdsRemoteSource>(singletonCImpl, 25));
      this.provideRelatedContentRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<RelatedContentRepository>(singletonCImpl, 24));
      this.provideCalendarDateTimeUtilityKyProvider = DoubleCheck.provider(new SwitchingProvider<CalendarDateTimeUtilityKt>(singletonCImpl, 26));
      this.provideStringListPreferenceLocalSourceProvider = DoubleCheck.provider(new SwitchingProvider<IPreferenceLocalSource<List<String>>>(singletonCImpl, 27));
      this.provideParselyUtilityProvider = DoubleCheck.provider(new SwitchingProvider<IParselyUtility>(singletonCImpl, 28));
      this.provideAtomsConfigProvider = DoubleCheck.provider(new SwitchingProvider<AtomsConfig>(singletonCImpl, 29));
      this.provideStoreDataProvider = DoubleCheck.provider(new SwitchingProvider<IStoreData>(singletonCImpl, 30));
      this.provideBreakingNewsProvider = DoubleCheck.provider(new SwitchingProvider<BreakingNews>(singletonCImpl, 31));
      this.eNewspaperWebViewHolderProvider = DoubleCheck.provider(new SwitchingProvider<ENewspaperWebViewHolder>(singletonCImpl, 32));
    }

    /**
     * Nothing is set on the application object; the method returns with it unchanged.
     */
    @Override
    public void injectEuclidApp(EuclidApp euclidApp) {
    }

    /**
     * No value is contributed to this flag set, so the set is always empty.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.<Boolean>of();
    }

    /**
     * Each call yields a new builder, and each retained component built from it gets its own
     * lifecycle.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * This getter and those below return cached singletons, except getNotificationModalCallbacks
     * and the two publication use-case getters, which build new objects on each call.
     */
    @Override
    public SubscriptionRepository getSubscriptionRepository() {
      return subscriptionRepositoryProvider.get();
    }

    @Override
    public IAnalyticsService provideAnalyticsService() {
      return provideIAnalyticsServiceProvider.get();
    }

    @Override
    public NotificationModalLifeCycleCallbacks getNotificationModalCallbacks() {
      // A new callbacks object on each call, over the shared AlertTagsRepository and the default
      // dispatcher; two calls give two separate objects.
      return new NotificationModalLifeCycleCallbacks(provideAlertTagsRepositoryProvider.get(), provideDefaultCoroutineDispatcherProvider.get());
    }

    @Override
    public AnalyticsGateway getAnalytics() {
      return bindAnalyticsGatewayProvider.get();
    }

    @Override
    public GetLocalPublicationsUseCase getLocalPublicationsUseCase() {
      // ViewCImpl and FragmentCImpl injectors call this too. Each call creates a new use case with
      // its own limit use case.
      return new GetLocalPublicationsUseCase(bindPublicationRepositoryProvider.get(), getLocalPublicationsLimitUseCase());
    }

    @Override
    public GetSelectedLocalPublicationUseCase getSelectedLocalPublicationUseCase() {
      // Holds its own GetLocalPublicationsUseCase built by the method above, so it never shares
      // one with a caller that asked for both.
      return new GetSelectedLocalPublicationUseCase(bindPublicationRepositoryProvider.get(), getLocalPublicationsUseCase());
    }

    @Override
    public IPublicationRepository getPublicationRepository() {
      // Returns the same cached repository that the publication views and view models receive.
      return bindPublicationRepositoryProvider.get();
    }

    @Override
    public IConfigurationRepository getConfigurationRepository() {
      return getIConfigurationRepositoryProvider.get();
    }

    @Override
    public UrbanAirshipController getUrbanAirshipController() {
      return bindUrbanAirshipControllerProvider.get();
    }

    @Override
    public IPreferencesRepository getPreferencesRepository() {
      return providePreferencesRepositoryProvider.get();
    }

    @Override
    public GupLocalDataSource getGupLocalDataSource() {
      return gupLocalDataSourceProvider.get();
    }

    /**
     * Builds each singleton binding by id, from 0 to 32. Calls to other providers happen inside
     * get(), so dependencies resolve on first use. For example, the first get of
     * bindTopPostRepositoryProvider runs id 13, which needs id 14, which needs 15 (and so 16) and
     * then 17, each cached as it completes.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Any id outside 0 to 32 reaches the default case and throws AssertionError carrying the
        // id.
        switch (id) {
          case 0: // com.alravik.android.subscriptions.SubscriptionRepository 
          // Mixes a new legacy local source, a new remote source and a statically provided legacy
          // subscription source with the cached GupLocalDataSource and coroutine scope.
          return (T) new SubscriptionRepository(singletonCImpl.gupUserLegacyLocalDataSource(), new GupUserLegacyRemoteDataSource(), SubscriptionModule_Companion_GetLegacySubscriptionDataSourceFactory.getLegacySubscriptionDataSource(), singletonCImpl.gupLocalDataSourceProvider.get(), singletonCImpl.provideCoroutineScopeProvider.get());

          case 1: // com.alravik.android.subscriptions.data.GupLocalDataSource 
          return (T) new GupLocalDataSource(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 2: // kotlinx.coroutines.CoroutineScope 
          // One scope is shared by SubscriptionRepository, AnalyticsGateway and each
          // ConfigurationRepository built in this component.
          return (T) CoroutinesModule_ProvideCoroutineScopeFactory.provideCoroutineScope();

          case 3: // com.alravik.android.content.IAnalyticsService 
          return (T) AppAnalyticsModule_Companion_ProvideIAnalyticsServiceFactory.provideIAnalyticsService(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 4: // com.alravik.android.news.features.notifications.AlertTagsRepository 
          return (T) SingleInstanceServicesModule_ProvideAlertTagsRepositoryFactory.provideAlertTagsRepository();

          case 5: // kotlinx.coroutines.CoroutineDispatcher 
          return (T) CoroutinesModule_ProvideDefaultCoroutineDispatcherFactory.provideDefaultCoroutineDispatcher();

          case 6: // com.alravik.android.news.core.analytics.AnalyticsGateway 
          // The gateway is built with the application context and the shared coroutine scope, then
          // cached.
          return (T) AnalyticsGatewayModule_BindAnalyticsGatewayFactory.bindAnalyticsGateway(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideCoroutineScopeProvider.get());

          case 7: // com.alravik.android.news.features.manage_publications.data.PublicationRepository 
          // Reads the cached data source, whose implementation is PublicationLegacyLocalDataSource
          // (id 8).
          return (T) new PublicationRepository(singletonCImpl.bindPublicationDataSourceProvider.get());

          case 8: // com.alravik.android.news.features.manage_publications.data.PublicationLegacyLocalDataSource 
          return (T) new PublicationLegacyLocalDataSource(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 9: // com.alravik.android.configuration.ConfigurationRepository 
          // Same inputs as configurationRepository(). This is the instance that
          // getIConfigurationRepositoryProvider caches and hands out.
          return (T) new ConfigurationRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideCoroutineScopeProvider.get(), singletonCImpl.provideApplicationConfigurationLegacyDataSourceProvider.get());

          case 10: // com.alravik.android.configuration.ApplicationConfigurationLegacyDataSource 
          return (T) ConfigurationApplicationModule_Companion_ProvideApplicationConfigurationLegacyDataSourceFactory.provideApplicationConfigurationLegacyDataSource();

          case 11: // com.alravik.android.news.features.notifications.AlravikNewsUAController 
          return (T) new AlravikNewsUAController(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 12: // com.alravik.android.euclid_repository.IPreferencesRepository 
          return (T) SingleInstanceServicesModule_ProvidePreferencesRepositoryFactory.providePreferencesRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 13: // com.alravik.android.euclid_repository.parsely.topposts.TopPostRepository 
          // Takes its remote source from id 14 and a fresh application configuration from
          // iApplicationConfiguration().
          return (T) new TopPostRepository(singletonCImpl.provideTopPostRemoteSourceProvider.get(), singletonCImpl.iApplicationConfiguration());

          case 14: // com.alravik.android.euclid_repository.parsely.topposts.remote.ITopPostRemoteSource 
          return (T) TopPostsModule_Companion_ProvideTopPostRemoteSourceFactory.provideTopPostRemoteSource(singletonCImpl.provideParseLyApiProvider.get(), singletonCImpl.provideParseLyItemRemoteMapperProvider.get());

          case 15: // com.alravik.android.euclid_repository.parsely.base.remote.ParseLyApi 
          return (T) ParseLyModule_ProvideParseLyApiFactory.provideParseLyApi(singletonCImpl.provideParseLyRetrofitProvider.get());

          case 16: // retrofit2.Retrofit 
          // The Retrofit instance for the ParseLy api only. Because it is cached, one client backs
          // both the top-post and related-ids remote sources through ParseLyApi (id 15).
          return (T) ParseLyModule_ProvideParseLyRetrofitFactory.provideParseLyRetrofit(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 17: // com.alravik.android.euclid_repository.parsely.base.remote.ParseLyItemRemoteMapper 
          return (T) ParseLyModule_ProvideParseLyItemRemoteMapperFactory.provideParseLyItemRemoteMapper();

          case 18: // kotlinx.coroutines.CoroutineDispatcher 
          return (T) CoroutinesModule_ProvideIOCoroutineDispatcherFactory.provideIOCoroutineDispatcher();

          case 19: // kotlinx.coroutines.CoroutineDispatcher 
          return (T) CoroutinesModule_ProvideMainCoroutineDispatcherFactory.provideMainCoroutineDispatcher();

          case 20: // com.alravik.android.euclid_repository.IApiEnvironment 
          // Depends on preferences (id 12), so the first get of this provider also creates the
          // preferences repository if nothing has yet.
          return (T) SingleInstanceServicesModule_ProvideApiEnvironmentManagerFactory.provideApiEnvironmentManager(singletonCImpl.providePreferencesRepositoryProvider.get(), singletonCImpl.iApplicationConfiguration());

          case 21: // com.alravik.android.utils.SubscriptionPreviewHandler 
          return (T) SingleInstanceServicesModule_ProvideSubscriptionPreviewHandlerFactory.provideSubscriptionPreviewHandler();

          case 22: // com.alravik.android.configuration.ILocalPropertiesConfiguration 
          return (T) SingleInstanceServicesModule_ProvideLocalPropertiesConfigurationFactory.provideLocalPropertiesConfiguration(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 23: // com.alravik.android.euclid_repository.IReaderProfileRepository 
          // Built only from the cached preferences repository.
          return (T) SingleInstanceServicesModule_ProvideReaderProfileRepositoryFactory.provideReaderProfileRepository(singletonCImpl.providePreferencesRepositoryProvider.get());

          case 24: // com.alravik.android.euclid_repository.parsely.related.RelatedContentRepository 
          // Built from the related-ids remote source (25) and the API environment (20). It shares
          // ParseLyApi and the item mapper with the top-post remote source.
          return (T) RelatedContentModule_ProvideRelatedContentRepositoryFactory.provideRelatedContentRepository(singletonCImpl.provideRelatedIdsRemoteSourceProvider.get(), singletonCImpl.provideApiEnvironmentManagerProvider.get());

          case 25: // com.alravik.android.euclid_repository.parsely.related.RelatedIdsRemoteSource 
          return (T) RelatedContentModule_ProvideRelatedIdsRemoteSourceFactory.provideRelatedIdsRemoteSource(singletonCImpl.provideParseLyApiProvider.get(), singletonCImpl.provideParseLyItemRemoteMapperProvider.get());

          case 26: // com.alravik.android.utils.CalendarDateTimeUtilityKt 
          return (T) SingletonUtilsModule_ProvideCalendarDateTimeUtilityKyFactory.provideCalendarDateTimeUtilityKy();

          case 27: // com.alravik.android.content.utils.prefs.IPreferenceLocalSource<java.util.List<java.lang.String>> 
          // Uses the application context and the IO dispatcher (id 18). This single instance is
          // what both frozen catch-up id readers and the saver use.
          return (T) PreferencesSourceModule_ProvideStringListPreferenceLocalSourceFactory.provideStringListPreferenceLocalSource(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideIOCoroutineDispatcherProvider.get());

          case 28: // com.alravik.android.utils.IParselyUtility 
          return (T) AppAnalyticsModule_Companion_ProvideParselyUtilityFactory.provideParselyUtility();

          case 29: // com.alravik.android.configuration.entities.AtomsConfig 
          return (T) ConfigurationSingletonModule_ProvideAtomsConfigFactory.provideAtomsConfig();

          case 30: // com.alravik.android.configuration.IStoreData 
          return (T) SingleInstanceServicesModule_ProvideStoreDataFactory.provideStoreData(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 31: // com.alravik.android.news.features.front.utils.BreakingNews 
          // Uses breakingNewsRemoteDataSource(), which is uncached but runs only here, once, since
          // id 31 is cached.
          return (T) BreakingNewsModule_ProvideBreakingNewsFactory.provideBreakingNews(singletonCImpl.providePreferencesRepositoryProvider.get(), singletonCImpl.breakingNewsRemoteDataSource());

          case 32: // com.alravik.android.news.features.e_edition.ENewspaperWebViewHolder 
          // Cached, so one holder serves each EEditionViewModel. It combines the cached
          // SubscriptionRepository with GetEEditionUrlUseCase and the application context.
          return (T) new ENewspaperWebViewHolder(singletonCImpl.subscriptionRepositoryProvider.get(), singletonCImpl.getEEditionUrlUseCase(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * In Hilt's model this component outlives a single activity instance and owns the
   * ActivityRetainedLifecycle. It hands out activity builders that carry it as parent, so view
   * models built from those activities share one retained component.
   */
  private static final class ActivityRetainedCImpl extends EuclidApp_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // DoubleCheck gives one lifecycle object per retained component, shared by each activity
      // built from it.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Only id 0 exists; any other id throws AssertionError.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }
}
