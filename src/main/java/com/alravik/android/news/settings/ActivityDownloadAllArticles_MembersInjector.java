/*
 * Sets the injected fields of ActivityDownloadAllArticles from three providers. The inherited
 * preferences field goes through SettingsActivity_MembersInjector, then analytics and
 * apiEnvironment go through this class's own static setters. Each provider is asked once per
 * injectMembers call, so a provider that hands out fresh instances gives each injection its own.
 */
package com.alravik.android.news.settings;

import com.alravik.android.euclid_repository.IPreferencesRepository;
import com.alravik.android.content.IAnalyticsService;
import com.alravik.android.euclid_repository.IApiEnvironment;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ActivityDownloadAllArticles_MembersInjector implements MembersInjector<ActivityDownloadAllArticles> {
  private final Provider<IPreferencesRepository> preferencesProvider;

  private final Provider<IAnalyticsService> analyticsProvider;

  private final Provider<IApiEnvironment> apiEnvironmentProvider;

  public ActivityDownloadAllArticles_MembersInjector(Provider<IPreferencesRepository> preferencesProvider,
      Provider<IAnalyticsService> analyticsProvider,
      Provider<IApiEnvironment> apiEnvironmentProvider) {
    this.preferencesProvider = preferencesProvider;
    this.analyticsProvider = analyticsProvider;
    this.apiEnvironmentProvider = apiEnvironmentProvider;
  }

  // Same as the constructor: the providers are stored, and none is called until injectMembers.
  public static MembersInjector<ActivityDownloadAllArticles> create(Provider<IPreferencesRepository> preferencesProvider,
      Provider<IAnalyticsService> analyticsProvider,
      Provider<IApiEnvironment> apiEnvironmentProvider) {
    return new ActivityDownloadAllArticles_MembersInjector(preferencesProvider, analyticsProvider, apiEnvironmentProvider);
  }

  @Override
  public void injectMembers(ActivityDownloadAllArticles instance) {
    // The preferences field is declared on SettingsActivity, so that class's setter is reused
    // here.
    SettingsActivity_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    injectApiEnvironment(instance, apiEnvironmentProvider.get());
  }

  // Assigns the lateinit field directly, with no null check; Kotlin exposes a lateinit property's
  // backing field, which is what lets this Java code write it.
  public static void injectAnalytics(ActivityDownloadAllArticles instance, IAnalyticsService analytics) {
    instance.analytics = analytics;
  }

  // Must run before onCreate's click handler passes apiEnvironment to UpdateDownloadedArticles.
  public static void injectApiEnvironment(ActivityDownloadAllArticles instance, IApiEnvironment apiEnvironment) {
    instance.apiEnvironment = apiEnvironment;
  }
}
