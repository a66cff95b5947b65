/*
 * Sets the three @Inject fields of FragmentWeatherLocations. Its Providers are stored at
 * construction and read only in injectMembers. That method takes a value from each and passes it
 * to the static setter for that field, and each setter writes the fragment's public lateinit
 * property directly.
 */
package com.alravik.android.weather;

import com.alravik.android.content.IAnalyticsService;
import com.alravik.android.euclid_repository.IPreferencesRepository;
import com.alravik.android.weather.utils.IWeatherUrlProducer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentWeatherLocations_MembersInjector implements MembersInjector<FragmentWeatherLocations> {
  private final Provider<IAnalyticsService> analyticsServiceProvider;

  private final Provider<IPreferencesRepository> preferencesRepositoryProvider;

  private final Provider<IWeatherUrlProducer> weatherUrlProducerProvider;

  /**
   * The order of parameters matches the fields and create; distinct types make a swap fail to
   * compile.
   */
  public FragmentWeatherLocations_MembersInjector(Provider<IAnalyticsService> analyticsServiceProvider, Provider<IPreferencesRepository> preferencesRepositoryProvider, Provider<IWeatherUrlProducer> weatherUrlProducerProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.weatherUrlProducerProvider = weatherUrlProducerProvider;
  }

  public static MembersInjector<FragmentWeatherLocations> create(Provider<IAnalyticsService> analyticsServiceProvider, Provider<IPreferencesRepository> preferencesRepositoryProvider, Provider<IWeatherUrlProducer> weatherUrlProducerProvider) {
    return new FragmentWeatherLocations_MembersInjector(analyticsServiceProvider, preferencesRepositoryProvider, weatherUrlProducerProvider);
  }

  /**
   * Values are fetched anew on every call; if one get() throws, the fields after it stay unset,
   * and reading them in the fragment throws.
   */
  @Override
  public void injectMembers(FragmentWeatherLocations instance) {
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectPreferencesRepository(instance, preferencesRepositoryProvider.get());
    injectWeatherUrlProducer(instance, weatherUrlProducerProvider.get());
  }

  /**
   * Writes analyticsService, the field the fragment's onResume uses to set the screen name.
   */
  public static void injectAnalyticsService(FragmentWeatherLocations instance, IAnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectPreferencesRepository(FragmentWeatherLocations instance, IPreferencesRepository preferencesRepository) {
    instance.preferencesRepository = preferencesRepository;
  }

  public static void injectWeatherUrlProducer(FragmentWeatherLocations instance, IWeatherUrlProducer weatherUrlProducer) {
    instance.weatherUrlProducer = weatherUrlProducer;
  }
}
