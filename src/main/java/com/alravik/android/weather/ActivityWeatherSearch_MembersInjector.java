/*
 * Sets the four @Inject fields of ActivityWeatherSearch from one Provider each. create and the
 * constructor only store the Providers, and nothing is fetched until injectMembers. That method
 * takes a fresh value from each Provider and passes it to the matching static setter. Each setter
 * writes one public lateinit field of the activity, so a field can also be set on its own.
 */
package com.alravik.android.weather;

import com.alravik.android.content.IAnalyticsService;
import com.alravik.android.euclid_repository.IPreferencesRepository;
import com.alravik.android.utils.ISectionEnum;
import com.alravik.android.weather.utils.IWeatherUrlProducer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityWeatherSearch_MembersInjector implements MembersInjector<ActivityWeatherSearch> {
  private final Provider<IPreferencesRepository> preferencesRepositoryProvider;

  private final Provider<IWeatherUrlProducer> weatherUrlProducerProvider;

  private final Provider<IAnalyticsService> analyticsProvider;

  private final Provider<ISectionEnum> sectionEnumProvider;

  /**
   * Arguments come in the same order as the fields and as create's; since each has its own type, a
   * swap fails to compile rather than crossing fields.
   */
  public ActivityWeatherSearch_MembersInjector(Provider<IPreferencesRepository> preferencesRepositoryProvider, Provider<IWeatherUrlProducer> weatherUrlProducerProvider, Provider<IAnalyticsService> analyticsProvider, Provider<ISectionEnum> sectionEnumProvider) {
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.weatherUrlProducerProvider = weatherUrlProducerProvider;
    this.analyticsProvider = analyticsProvider;
    this.sectionEnumProvider = sectionEnumProvider;
  }

  public static MembersInjector<ActivityWeatherSearch> create(Provider<IPreferencesRepository> preferencesRepositoryProvider, Provider<IWeatherUrlProducer> weatherUrlProducerProvider, Provider<IAnalyticsService> analyticsProvider, Provider<ISectionEnum> sectionEnumProvider) {
    return new ActivityWeatherSearch_MembersInjector(preferencesRepositoryProvider, weatherUrlProducerProvider, analyticsProvider, sectionEnumProvider);
  }

  /**
   * Fields are set in declaration order, preferences first; each value comes from a separate
   * get(), and a Provider that throws stops the later fields from being set.
   */
  @Override
  public void injectMembers(ActivityWeatherSearch instance) {
    injectPreferencesRepository(instance, preferencesRepositoryProvider.get());
    injectWeatherUrlProducer(instance, weatherUrlProducerProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    injectSectionEnum(instance, sectionEnumProvider.get());
  }

  /**
   * Overwrites any earlier value, so calling it again replaces the repository.
   */
  public static void injectPreferencesRepository(ActivityWeatherSearch instance, IPreferencesRepository preferencesRepository) {
    instance.preferencesRepository = preferencesRepository;
  }

  public static void injectWeatherUrlProducer(ActivityWeatherSearch instance, IWeatherUrlProducer weatherUrlProducer) {
    instance.weatherUrlProducer = weatherUrlProducer;
  }

  public static void injectAnalytics(ActivityWeatherSearch instance, IAnalyticsService analytics) {
    instance.analytics = analytics;
  }

  public static void injectSectionEnum(ActivityWeatherSearch instance, ISectionEnum sectionEnum) {
    instance.sectionEnum = sectionEnum;
  }
}
