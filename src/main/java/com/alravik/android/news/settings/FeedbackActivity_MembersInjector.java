/*
 * Fills FeedbackActivity's injected fields in order. Preferences goes through
 * SettingsActivity_MembersInjector because the parent declares it; analytics and appConfig go
 * through the static setters here. The providers are stored at construction, and each is read once
 * per injectMembers call.
 */
package com.alravik.android.news.settings;

import com.alravik.android.euclid_repository.IPreferencesRepository;
import com.alravik.android.configuration.IApplicationConfiguration;
import com.alravik.android.content.IAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class FeedbackActivity_MembersInjector implements MembersInjector<FeedbackActivity> {
  private final Provider<IPreferencesRepository> preferencesProvider;

  private final Provider<IAnalyticsService> analyticsProvider;

  private final Provider<IApplicationConfiguration> appConfigProvider;

  public FeedbackActivity_MembersInjector(Provider<IPreferencesRepository> preferencesProvider,
      Provider<IAnalyticsService> analyticsProvider,
      Provider<IApplicationConfiguration> appConfigProvider) {
    this.preferencesProvider = preferencesProvider;
    this.analyticsProvider = analyticsProvider;
    this.appConfigProvider = appConfigProvider;
  }

  // Same as the constructor; the providers are not called here.
  public static MembersInjector<FeedbackActivity> create(Provider<IPreferencesRepository> preferencesProvider,
      Provider<IAnalyticsService> analyticsProvider,
      Provider<IApplicationConfiguration> appConfigProvider) {
    return new FeedbackActivity_MembersInjector(preferencesProvider, analyticsProvider, appConfigProvider);
  }

  // Both fields that onCreate reads are set here, so this must finish before onCreate.
  // Hilt_SettingsActivity arranges that by injecting as soon as the context becomes available.
  @Override
  public void injectMembers(FeedbackActivity instance) {
    SettingsActivity_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    injectAppConfig(instance, appConfigProvider.get());
  }

  // Writes the lateinit field directly, with no null check.
  public static void injectAnalytics(FeedbackActivity instance, IAnalyticsService analytics) {
    instance.analytics = analytics;
  }

  public static void injectAppConfig(FeedbackActivity instance, IApplicationConfiguration appConfig) {
    instance.appConfig = appConfig;
  }
}
