/*
 * Fills ActivityHomeScreenSelection's fields from three providers. The preferences field declared
 * on SettingsActivity goes through that class's own injector, while configs and analytics are
 * assigned directly. Every injection asks each provider once, so the bindings' scopes decide
 * whether instances are shared between activities.
 */
package com.alravik.android.news.settings.home_selection;

import com.alravik.android.configuration.IApplicationConfiguration;
import com.alravik.android.content.IAnalyticsService;
import com.alravik.android.euclid_repository.IPreferencesRepository;
import com.alravik.android.news.settings.SettingsActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ActivityHomeScreenSelection_MembersInjector implements MembersInjector<ActivityHomeScreenSelection> {
  private final Provider<IPreferencesRepository> preferencesProvider;

  private final Provider<IApplicationConfiguration> configsProvider;

  private final Provider<IAnalyticsService> analyticsProvider;

  public ActivityHomeScreenSelection_MembersInjector(
      Provider<IPreferencesRepository> preferencesProvider,
      Provider<IApplicationConfiguration> configsProvider,
      Provider<IAnalyticsService> analyticsProvider) {
    this.preferencesProvider = preferencesProvider;
    this.configsProvider = configsProvider;
    this.analyticsProvider = analyticsProvider;
  }

  // Same as the constructor; the providers are only kept here and are asked nothing until
  // injectMembers runs.
  public static MembersInjector<ActivityHomeScreenSelection> create(
      Provider<IPreferencesRepository> preferencesProvider,
      Provider<IApplicationConfiguration> configsProvider,
      Provider<IAnalyticsService> analyticsProvider) {
    return new ActivityHomeScreenSelection_MembersInjector(preferencesProvider, configsProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(ActivityHomeScreenSelection instance) {
    // Preferences go through SettingsActivity's injector because the field belongs to the
    // superclass; the three setters only assign fields, so their order changes nothing else.
    SettingsActivity_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    injectConfigs(instance, configsProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  // Public and static, so one field can be set without the whole injector, the way this class
  // reuses SettingsActivity's preferences setter.
  public static void injectConfigs(ActivityHomeScreenSelection instance,
      IApplicationConfiguration configs) {
    instance.configs = configs;
  }

  public static void injectAnalytics(ActivityHomeScreenSelection instance,
      IAnalyticsService analytics) {
    instance.analytics = analytics;
  }
}
