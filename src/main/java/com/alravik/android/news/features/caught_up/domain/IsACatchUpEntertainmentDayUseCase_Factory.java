/*
 * Builds IsACatchUpEntertainmentDayUseCase for Dagger from an application configuration and a
 * CalendarDateTimeUtilityKt instance. create stores the two providers, get resolves them in order
 * on each call, and newInstance forwards them to the use case constructor. The use case built here
 * is a dependency of both the entertainment-ID factory and the frozen-ID factory in this package.
 */
package com.alravik.android.news.features.caught_up.domain;

import com.alravik.android.configuration.IApplicationConfiguration;
import com.alravik.android.utils.CalendarDateTimeUtilityKt;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IsACatchUpEntertainmentDayUseCase_Factory implements Factory<IsACatchUpEntertainmentDayUseCase> {
  private final Provider<IApplicationConfiguration> applicationConfigurationProvider;

  /**
   * The date utility arrives as an injected instance, so a different binding can replace it
   * without changing the use case.
   */
  private final Provider<CalendarDateTimeUtilityKt> calendarDateTimeUtilityKtProvider;

  public IsACatchUpEntertainmentDayUseCase_Factory(
      Provider<IApplicationConfiguration> applicationConfigurationProvider,
      Provider<CalendarDateTimeUtilityKt> calendarDateTimeUtilityKtProvider) {
    this.applicationConfigurationProvider = applicationConfigurationProvider;
    this.calendarDateTimeUtilityKtProvider = calendarDateTimeUtilityKtProvider;
  }

  @Override
  public IsACatchUpEntertainmentDayUseCase get() {
    // Both dependencies are fetched on every call, so a new use case is returned each time unless
    // the providers are scoped.
    return newInstance(applicationConfigurationProvider.get(), calendarDateTimeUtilityKtProvider.get());
  }

  public static IsACatchUpEntertainmentDayUseCase_Factory create(
      Provider<IApplicationConfiguration> applicationConfigurationProvider,
      Provider<CalendarDateTimeUtilityKt> calendarDateTimeUtilityKtProvider) {
    return new IsACatchUpEntertainmentDayUseCase_Factory(applicationConfigurationProvider, calendarDateTimeUtilityKtProvider);
  }

  /**
   * Skips the providers and passes both arguments straight to the constructor.
   */
  public static IsACatchUpEntertainmentDayUseCase newInstance(
      IApplicationConfiguration applicationConfiguration,
      CalendarDateTimeUtilityKt calendarDateTimeUtilityKt) {
    return new IsACatchUpEntertainmentDayUseCase(applicationConfiguration, calendarDateTimeUtilityKt);
  }
}
