/*
 * Declares the app's Hilt component tree as nested abstract classes. SingletonC is the root, with
 * ServiceC and ActivityRetainedC beneath it; ActivityC and ViewModelC sit under ActivityRetainedC,
 * FragmentC and ViewC under ActivityC, and ViewWithFragmentC under FragmentC. Each class
 * implements the injector interfaces of the Android classes built in its scope, plus the entry
 * points that Hilt's component managers use to get the next level's builder. That way a child
 * component is made per activity, fragment, view or service, and it sees every binding of its
 * ancestors, with scoped bindings kept once per component instance.
 */
package com.alravik.android.news;

import com.alravik.android.ads.DfpAdRetriever;
import com.alravik.android.configuration.ConfigurationApplicationModule;
import com.alravik.android.configuration.di.ConfigurationSingletonModule;
import com.alravik.android.content.utils.prefs.PreferencesSourceModule;
import com.alravik.android.core.di.CoroutinesModule;
import com.alravik.android.news.comments.CommentActivity_GeneratedInjector;
import com.alravik.android.news.comments.CoralCommentingFragment_GeneratedInjector;
import com.alravik.android.news.core.analytics.di.AnalyticsEntryPoint;
import com.alravik.android.news.core.analytics.di.AnalyticsGatewayModule;
import com.alravik.android.news.di.ActivityScopedModule;
import com.alravik.android.news.di.AppAnalyticsModule;
import com.alravik.android.news.di.ParseLyModule;
import com.alravik.android.news.di.SingleInstanceServicesModule;
import com.alravik.android.news.di.SingletonUtilsModule;
import com.alravik.android.news.di.TopPostsModule;
import com.alravik.android.news.di.ViewScopedModule;
import com.alravik.android.news.di.repository.RelatedContentModule;
import com.alravik.android.news.features.article.ActivityArticle_GeneratedInjector;
import com.alravik.android.news.features.article.view.ArticleView_GeneratedInjector;
import com.alravik.android.news.features.base.BaseActivity_GeneratedInjector;
import com.alravik.android.news.features.base.LocalSectionPagerFragment_GeneratedInjector;
import com.alravik.android.news.features.base.PromoViewContainer_GeneratedInjector;
import com.alravik.android.news.features.base.news.SectionNewsListFragment_GeneratedInjector;
import com.alravik.android.news.features.base.view.LocalFrontRibbon_GeneratedInjector;
import com.alravik.android.news.features.base.view.LocalPromoView_GeneratedInjector;
import com.alravik.android.news.features.base.view.QuietTimeBar_GeneratedInjector;
import com.alravik.android.news.features.caught_up.CaughtUpFragment_GeneratedInjector;
import com.alravik.android.news.features.configuration.ApplicationConfiguration;
import com.alravik.android.news.features.e_edition.EEditionFragment_GeneratedInjector;
import com.alravik.android.news.features.front.ActivityNavigation_GeneratedInjector;
import com.alravik.android.news.features.front.utils.BreakingNewsModule;
import com.alravik.android.news.features.front.view.WeatherModuleCustomView_GeneratedInjector;
import com.alravik.android.news.features.manage_publications.PublicationsEntryPoint;
import com.alravik.android.news.features.manage_publications.PublicationsView_GeneratedInjector;
import com.alravik.android.news.features.my_topics.MyTopicsPagerFragment_GeneratedInjector;
import com.alravik.android.news.features.notifications.AlravikNewsUAAutoPilot;
import com.alravik.android.news.features.notifications.NotificationEntryPoint;
import com.alravik.android.news.features.onboarding.ActivityOnBoard_GeneratedInjector;
import com.alravik.android.news.features.sections.SectionsFragment_GeneratedInjector;
import com.alravik.android.news.features.settings.SettingsFragment_GeneratedInjector;
import com.alravik.android.news.features.settings.SettingsView_GeneratedInjector;
import com.alravik.android.news.features.settings.test_options.ActivityRemoteConfigQA_GeneratedInjector;
import com.alravik.android.news.features.settings.test_options.ActivityTargetingQA_GeneratedInjector;
import com.alravik.android.news.features.splash.ActivityLoading_GeneratedInjector;
import com.alravik.android.news.features.subscription_selection.ActivitySubscriptionSelection_GeneratedInjector;
import com.alravik.android.news.features.subscription_selection.PostPurchaseDialogFragment_GeneratedInjector;
import com.alravik.android.news.settings.ActivityDownloadAllArticles_GeneratedInjector;
import com.alravik.android.news.settings.ActivityProfile_GeneratedInjector;
import com.alravik.android.news.settings.ActivitySubscriptionSupport_GeneratedInjector;
import com.alravik.android.news.settings.FaqActivity_GeneratedInjector;
import com.alravik.android.news.settings.FeedbackActivity_GeneratedInjector;
import com.alravik.android.news.settings.SettingsActivity_GeneratedInjector;
import com.alravik.android.news.settings.home_selection.ActivityHomeScreenSelection_GeneratedInjector;
import com.alravik.android.news.settings.test_options.ActivityAppStateSetter_GeneratedInjector;
import com.alravik.android.news.settings.test_options.ActivityLocationPicker_GeneratedInjector;
import com.alravik.android.subscriptions.di.GupLocalDataSourceEntryPoint;
import com.alravik.android.subscriptions.di.SubscriptionModule;
import com.alravik.android.weather.ActivityWeatherLocations_GeneratedInjector;
import com.alravik.android.weather.ActivityWeatherSearch_GeneratedInjector;
import com.alravik.android.weather.ActivityWeather_GeneratedInjector;
import com.alravik.android.weather.FragmentWeatherLocations_GeneratedInjector;
import com.alravik.android.weather.views.WeatherMultiLocationView_GeneratedInjector;
import com.alravik.android.weather.views.WeatherRadarView_GeneratedInjector;

import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * The components of the app's Hilt graph, in the form Hilt generates them: each component is an
 * abstract class implementing the injectors and entry points installed in it, and
 * DaggerEuclidApp_HiltComponents_SingletonC implements them.
 */
public final class EuclidApp_HiltComponents {
  /**
   * Only a namespace for the nested components; the private constructor means it is never
   * instantiated.
   */
  private EuclidApp_HiltComponents() {
  }

  @Component(
      modules = {
          AnalyticsGatewayModule.class,
          AppAnalyticsModule.class,
          ApplicationContextModule.class,
          BreakingNewsModule.class,
          ConfigurationApplicationModule.class,
          ConfigurationSingletonModule.class,
          CoroutinesModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          ParseLyModule.class,
          PreferencesSourceModule.class,
          RelatedContentModule.class,
          SingleInstanceServicesModule.class,
          SingletonUtilsModule.class,
          SubscriptionModule.class,
          TopPostsModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements EuclidApp_GeneratedInjector,
      EuclidApp.NotificationCallbacksEntryPoint,
      DfpAdRetriever.SubscriptionRepositoryEntryPoint,
      AnalyticsEntryPoint,
      PublicationsEntryPoint,
      GupLocalDataSourceEntryPoint,
      ApplicationConfiguration.ApplicationConfigurationEntryPoint,
      AlravikNewsUAAutoPilot.AutoPilotEntryPoint,
      NotificationEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      dagger.hilt.components.SingletonComponent,
      GeneratedComponent {
  }

  @Subcomponent
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    /**
     * Hilt's ActivityRetainedComponentManager gets this builder from SingletonC.
     */
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  @Subcomponent(modules = ActivityScopedModule.class)
  @ActivityScoped
  public abstract static class ActivityC implements CommentActivity_GeneratedInjector,
      ActivityArticle_GeneratedInjector,
      BaseActivity_GeneratedInjector,
      ActivityNavigation_GeneratedInjector,
      ActivityOnBoard_GeneratedInjector,
      ActivityRemoteConfigQA_GeneratedInjector,
      ActivityTargetingQA_GeneratedInjector,
      ActivityLoading_GeneratedInjector,
      ActivitySubscriptionSelection_GeneratedInjector,
      ActivityDownloadAllArticles_GeneratedInjector,
      ActivityProfile_GeneratedInjector,
      ActivitySubscriptionSupport_GeneratedInjector,
      FaqActivity_GeneratedInjector,
      FeedbackActivity_GeneratedInjector,
      SettingsActivity_GeneratedInjector,
      ActivityHomeScreenSelection_GeneratedInjector,
      ActivityAppStateSetter_GeneratedInjector,
      ActivityLocationPicker_GeneratedInjector,
      ActivityWeatherLocations_GeneratedInjector,
      ActivityWeatherSearch_GeneratedInjector,
      ActivityWeather_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    /**
     * ActivityComponentManager builds a new ActivityC from the activity's ActivityRetainedC each
     * time an activity is created.
     */
    @Subcomponent.Builder
    abstract interface Builder extends ActivityComponentBuilder {
    }
  }

  @Subcomponent
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    /**
     * Reached through ActivityC's view model creator entry point when a view model is created.
     */
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  @Subcomponent(modules = ViewScopedModule.class)
  @ViewScoped
  public abstract static class ViewC implements ArticleView_GeneratedInjector,
      PromoViewContainer_GeneratedInjector,
      LocalFrontRibbon_GeneratedInjector,
      LocalPromoView_GeneratedInjector,
      QuietTimeBar_GeneratedInjector,
      WeatherModuleCustomView_GeneratedInjector,
      PublicationsView_GeneratedInjector,
      SettingsView_GeneratedInjector,
      WeatherMultiLocationView_GeneratedInjector,
      WeatherRadarView_GeneratedInjector,
      ViewComponent,
      GeneratedComponent {
    /**
     * ActivityC's ViewComponentBuilderEntryPoint hands this builder to Hilt's
     * ViewComponentManager.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  @Subcomponent
  @FragmentScoped
  public abstract static class FragmentC implements CoralCommentingFragment_GeneratedInjector,
      LocalSectionPagerFragment_GeneratedInjector,
      SectionNewsListFragment_GeneratedInjector,
      CaughtUpFragment_GeneratedInjector,
      EEditionFragment_GeneratedInjector,
      MyTopicsPagerFragment_GeneratedInjector,
      SectionsFragment_GeneratedInjector,
      SettingsFragment_GeneratedInjector,
      PostPurchaseDialogFragment_GeneratedInjector,
      FragmentWeatherLocations_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    /**
     * Obtained through ActivityC's FragmentComponentBuilderEntryPoint when a fragment is injected.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * For views built under a fragment, a child of FragmentC, so they also see fragment bindings. It
   * lists no view injectors and installs no modules.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * FragmentC's ViewWithFragmentComponentBuilderEntryPoint supplies this builder.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * One per Android Service, a child of SingletonC. It installs no modules and implements no
   * service injectors, so a service component here sees only singleton bindings.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements ServiceComponent,
      GeneratedComponent {
    /**
     * Obtained through SingletonC's ServiceComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }
}
