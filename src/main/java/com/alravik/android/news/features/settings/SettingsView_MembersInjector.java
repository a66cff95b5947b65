/*
 * Fills the injected fields of a SettingsView from five providers: analytics, application
 * configuration, preferences repository, store data and breaking news. injectMembers asks each
 * provider for one value per call and passes it to the matching static setter, which writes the
 * field directly on the instance. The static setters can also be called on their own to set a
 * single field without touching the others.
 */
package com.alravik.android.news.features.settings;

import com.alravik.android.configuration.IApplicationConfiguration;
import com.alravik.android.configuration.IStoreData;
import com.alravik.android.content.IAnalyticsService;
import com.alravik.android.euclid_repository.IPreferencesRepository;
import com.alravik.android.news.features.front.utils.BreakingNews;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SettingsView_MembersInjector implements MembersInjector<SettingsView> {
  // Each provider is kept for the injector's lifetime and queried on every injectMembers call;
  // whether get returns a new object or a shared one depends on how that type is bound.
  private final Provider<IAnalyticsService> analyticsProvider;

  private final Provider<IApplicationConfiguration> applicationConfigurationProvider;

  private final Provider<IPreferencesRepository> preferencesRepositoryProvider;

  private final Provider<IStoreData> storeDataProvider;

  private final Provider<BreakingNews> breakingNewsProvider;

  public SettingsView_MembersInjector(Provider<IAnalyticsService> analyticsProvider,
      Provider<IApplicationConfiguration> applicationConfigurationProvider,
      Provider<IPreferencesRepository> preferencesRepositoryProvider,
      Provider<IStoreData> storeDataProvider, Provider<BreakingNews> breakingNewsProvider) {
    this.analyticsProvider = analyticsProvider;
    this.applicationConfigurationProvider = applicationConfigurationProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.storeDataProvider = storeDataProvider;
    this.breakingNewsProvider = breakingNewsProvider;
  }

  // Static factory taking the same arguments in the same order as the constructor; it does nothing
  // beyond calling it.
  public static MembersInjector<SettingsView> create(
      Provider<IAnalyticsService> analyticsProvider,
      Provider<IApplicationConfiguration> applicationConfigurationProvider,
      Provider<IPreferencesRepository> preferencesRepositoryProvider,
      Provider<IStoreData> storeDataProvider, Provider<BreakingNews> breakingNewsProvider) {
    return new SettingsView_MembersInjector(analyticsProvider, applicationConfigurationProvider, preferencesRepositoryProvider, storeDataProvider, breakingNewsProvider);
  }

  @Override
  public void injectMembers(SettingsView instance) {
    // The order is fixed: analytics, configuration, preferences, store data, breaking news. If one
    // get throws, the fields already assigned keep their values and the later ones are not
    // assigned.
    injectAnalytics(instance, analyticsProvider.get());
    injectApplicationConfiguration(instance, applicationConfigurationProvider.get());
    injectPreferencesRepository(instance, preferencesRepositoryProvider.get());
    injectStoreData(instance, storeDataProvider.get());
    injectBreakingNews(instance, breakingNewsProvider.get());
  }

  public static void injectAnalytics(SettingsView instance, IAnalyticsService analytics) {
    // Assigns the field straight on the instance, which requires the field to be reachable from
    // this package rather than private.
    instance.analytics = analytics;
  }

  public static void injectApplicationConfiguration(SettingsView instance,
      IApplicationConfiguration applicationConfiguration) {
    instance.applicationConfiguration = applicationConfiguration;
  }

  public static void injectPreferencesRepository(SettingsView instance,
      IPreferencesRepository preferencesRepository) {
    instance.preferencesRepository = preferencesRepository;
  }

  public static void injectStoreData(SettingsView instance, IStoreData storeData) {
    instance.storeData = storeData;
  }

  public static void injectBreakingNews(SettingsView instance, BreakingNews breakingNews) {
    instance.breakingNews = breakingNews;
  }
}
