/*
 * Sets the seven @Inject fields of ActivityWeather, one Provider per field. The constructor and
 * create only keep the Providers. injectMembers takes a value from each, in field order, and hands
 * it to the matching static setter. That setter writes the activity's public lateinit field
 * directly.
 */
package com.alravik.android.weather;

import com.alravik.android.configuration.IApplicationConfiguration;
import com.alravik.android.content.IAnalyticsService;
import com.alravik.android.euclid_repository.IPreferencesRepository;
import com.alravik.android.utils.IDeeplinking;
import com.alravik.android.utils.INavModuleService;
import com.alravik.android.utils.ISectionEnum;
import com.alravik.android.weather.utils.IWeatherUrlProducer;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Final and set once in the constructor, so an injector always draws from the same seven
 * Providers.
 */
public final class ActivityWeather_MembersInjector implements MembersInjector<ActivityWeather> {
  private final Provider<IAnalyticsService> analyticsProvider;

  private final Provider<IPreferencesRepository> preferencesRepositoryProvider;

  private final Provider<IApplicationConfiguration> applicationConfigurationProvider;

  private final Provider<IDeeplinking> deeplinkingProvider;

  private final Provider<ISectionEnum> sectionEnumProvider;

  private final Provider<INavModuleService> navigationModuleServiceProvider;

  private final Provider<IWeatherUrlProducer> weatherUrlProducerProvider;

  /**
   * Parameters run in the same order as the fields and as create's; each has a distinct type, so a
   * swap fails to compile.
   */
  public ActivityWeather_MembersInjector(Provider<IAnalyticsService> analyticsProvider, Provider<IPreferencesRepository> preferencesRepositoryProvider, Provider<IApplicationConfiguration> applicationConfigurationProvider, Provider<IDeeplinking> deeplinkingProvider, Provider<ISectionEnum> sectionEnumProvider, Provider<INavModuleService> navigationModuleServiceProvider, Provider<IWeatherUrlProducer> weatherUrlProducerProvider) {
    this.analyticsProvider = analyticsProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.applicationConfigurationProvider = applicationConfigurationProvider;
    this.deeplinkingProvider = deeplinkingProvider;
    this.sectionEnumProvider = sectionEnumProvider;
    this.navigationModuleServiceProvider = navigationModuleServiceProvider;
    this.weatherUrlProducerProvider = weatherUrlProducerProvider;
  }

  /**
   * Static factory with the constructor's parameters, returning the instance typed as a plain
   * MembersInjector.
   */
  public static MembersInjector<ActivityWeather> create(Provider<IAnalyticsService> analyticsProvider, Provider<IPreferencesRepository> preferencesRepositoryProvider, Provider<IApplicationConfiguration> applicationConfigurationProvider, Provider<IDeeplinking> deeplinkingProvider, Provider<ISectionEnum> sectionEnumProvider, Provider<INavModuleService> navigationModuleServiceProvider, Provider<IWeatherUrlProducer> weatherUrlProducerProvider) {
    return new ActivityWeather_MembersInjector(analyticsProvider, preferencesRepositoryProvider, applicationConfigurationProvider, deeplinkingProvider, sectionEnumProvider, navigationModuleServiceProvider, weatherUrlProducerProvider);
  }

  /**
   * Each call takes fresh values, so injecting the same activity twice would fetch and write all
   * seven fields again; the injected flag in Hilt_ActivityWeather keeps that from happening
   * through inject().
   */
  @Override
  public void injectMembers(ActivityWeather instance) {
    // If any get() throws, the fields after it stay unset, and reading one of those lateinit
    // properties in ActivityWeather then throws.
    injectAnalytics(instance, analyticsProvider.get());
    injectPreferencesRepository(instance, preferencesRepositoryProvider.get());
    injectApplicationConfiguration(instance, applicationConfigurationProvider.get());
    injectDeeplinking(instance, deeplinkingProvider.get());
    injectSectionEnum(instance, sectionEnumProvider.get());
    injectNavigationModuleService(instance, navigationModuleServiceProvider.get());
    injectWeatherUrlProducer(instance, weatherUrlProducerProvider.get());
  }

  /**
   * Each static setter writes one field and replaces any earlier value; it can be called alone to
   * set just that field.
   */
  public static void injectAnalytics(ActivityWeather instance, IAnalyticsService analytics) {
    instance.analytics = analytics;
  }

  public static void injectPreferencesRepository(ActivityWeather instance, IPreferencesRepository preferencesRepository) {
    instance.preferencesRepository = preferencesRepository;
  }

  public static void injectApplicationConfiguration(ActivityWeather instance, IApplicationConfiguration applicationConfiguration) {
    instance.applicationConfiguration = applicationConfiguration;
  }

  public static void injectDeeplinking(ActivityWeather instance, IDeeplinking deeplinking) {
    instance.deeplinking = deeplinking;
  }

  public static void injectSectionEnum(ActivityWeather instance, ISectionEnum sectionEnum) {
    instance.sectionEnum = sectionEnum;
  }

  public static void injectNavigationModuleService(ActivityWeather instance, INavModuleService navigationModuleService) {
    instance.navigationModuleService = navigationModuleService;
  }

  /**
   * The URL producer set here is the one that ActivityWeather's onResume uses to build the address
   * of the conditions page.
   */
  public static void injectWeatherUrlProducer(ActivityWeather instance, IWeatherUrlProducer weatherUrlProducer) {
    instance.weatherUrlProducer = weatherUrlProducer;
  }
}
