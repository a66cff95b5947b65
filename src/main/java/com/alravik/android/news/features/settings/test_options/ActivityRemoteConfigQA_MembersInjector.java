/*
 * Fills the analytics, preferences and appConfig fields of ActivityRemoteConfigQA from three
 * providers. The constructor and create only store the providers, and nothing is fetched until
 * injectMembers. That method asks each provider for an instance on every call and hands it to the
 * matching static setter, in the fixed order analytics, preferences, appConfig.
 */
package com.alravik.android.news.features.settings.test_options;

import com.alravik.android.configuration.IApplicationConfiguration;
import com.alravik.android.content.IAnalyticsService;
import com.alravik.android.euclid_repository.IPreferencesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityRemoteConfigQA_MembersInjector implements MembersInjector<ActivityRemoteConfigQA> {
  private final Provider<IAnalyticsService> analyticsProvider;

  private final Provider<IPreferencesRepository> preferencesProvider;

  private final Provider<IApplicationConfiguration> appConfigProvider;

  public ActivityRemoteConfigQA_MembersInjector(Provider<IAnalyticsService> analyticsProvider, Provider<IPreferencesRepository> preferencesProvider, Provider<IApplicationConfiguration> appConfigProvider) {
    this.analyticsProvider = analyticsProvider;
    this.preferencesProvider = preferencesProvider;
    this.appConfigProvider = appConfigProvider;
  }

  public static MembersInjector<ActivityRemoteConfigQA> create(Provider<IAnalyticsService> analyticsProvider, Provider<IPreferencesRepository> preferencesProvider, Provider<IApplicationConfiguration> appConfigProvider) {
    return new ActivityRemoteConfigQA_MembersInjector(analyticsProvider, preferencesProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(ActivityRemoteConfigQA instance) {
    // Calling injectMembers again asks all three providers once more and overwrites the fields
    // with what they return.
    injectAnalytics(instance, analyticsProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectAppConfig(instance, appConfigProvider.get());
  }

  /**
   * The static setters assign the fields directly, so those fields must stay non-private and
   * writable. They also let a caller set one field from an instance it already holds, with no
   * provider involved.
   */
  public static void injectAnalytics(ActivityRemoteConfigQA instance, IAnalyticsService analytics) {
    instance.analytics = analytics;
  }

  public static void injectPreferences(ActivityRemoteConfigQA instance, IPreferencesRepository preferences) {
    instance.preferences = preferences;
  }

  public static void injectAppConfig(ActivityRemoteConfigQA instance, IApplicationConfiguration appConfig) {
    instance.appConfig = appConfig;
  }
}
