/*
 * Sets WeatherMultiLocationView's five injected properties from providers held since construction.
 * create and the constructor only store the providers. injectMembers asks each provider for an
 * instance at injection time and passes it to the matching static inject method, which writes the
 * property's field directly. The static methods also let a caller set a single property on its
 * own.
 */
package com.alravik.android.weather.views;

import com.alravik.android.configuration.IApplicationConfiguration;
import com.alravik.android.content.IAnalyticsService;
import com.alravik.android.euclid_repository.IPreferencesRepository;
import com.alravik.android.utils.ReportingService;
import com.alravik.android.weather.utils.IHideAdDialog;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WeatherMultiLocationView_MembersInjector implements MembersInjector<WeatherMultiLocationView> {
  private final Provider<IAnalyticsService> analyticsProvider;

  private final Provider<IApplicationConfiguration> applicationConfigurationProvider;

  private final Provider<IPreferencesRepository> preferencesRepositoryProvider;

  private final Provider<IHideAdDialog> hideAdDialogProvider;

  private final Provider<ReportingService> reportingServiceProvider;

  public WeatherMultiLocationView_MembersInjector(Provider<IAnalyticsService> analyticsProvider, Provider<IApplicationConfiguration> applicationConfigurationProvider, Provider<IPreferencesRepository> preferencesRepositoryProvider, Provider<IHideAdDialog> hideAdDialogProvider, Provider<ReportingService> reportingServiceProvider) {
    this.analyticsProvider = analyticsProvider;
    this.applicationConfigurationProvider = applicationConfigurationProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.hideAdDialogProvider = hideAdDialogProvider;
    this.reportingServiceProvider = reportingServiceProvider;
  }

  /**
   * Static factory that gives the same result as the constructor, typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<WeatherMultiLocationView> create(Provider<IAnalyticsService> analyticsProvider, Provider<IApplicationConfiguration> applicationConfigurationProvider, Provider<IPreferencesRepository> preferencesRepositoryProvider, Provider<IHideAdDialog> hideAdDialogProvider, Provider<ReportingService> reportingServiceProvider) {
    return new WeatherMultiLocationView_MembersInjector(analyticsProvider, applicationConfigurationProvider, preferencesRepositoryProvider, hideAdDialogProvider, reportingServiceProvider);
  }

  @Override
  public void injectMembers(WeatherMultiLocationView instance) {
    // Each get() runs just before its assignment, in this order. If one throws, the properties
    // after it stay unset and reading them throws UninitializedPropertyAccessException. Whether a
    // get() returns a new or a shared instance depends on the binding's scope.
    injectAnalytics(instance, analyticsProvider.get());
    injectApplicationConfiguration(instance, applicationConfigurationProvider.get());
    injectPreferencesRepository(instance, preferencesRepositoryProvider.get());
    injectHideAdDialog(instance, hideAdDialogProvider.get());
    injectReportingService(instance, reportingServiceProvider.get());
  }

  public static void injectAnalytics(WeatherMultiLocationView instance, IAnalyticsService analytics) {
    // Writes the field without the null check that Kotlin's setter would make; a null stored here
    // makes later reads of analytics throw as if the property had never been set.
    instance.analytics = analytics;
  }

  public static void injectApplicationConfiguration(WeatherMultiLocationView instance, IApplicationConfiguration applicationConfiguration) {
    instance.applicationConfiguration = applicationConfiguration;
  }

  public static void injectPreferencesRepository(WeatherMultiLocationView instance, IPreferencesRepository preferencesRepository) {
    instance.preferencesRepository = preferencesRepository;
  }

  public static void injectHideAdDialog(WeatherMultiLocationView instance, IHideAdDialog hideAdDialog) {
    instance.hideAdDialog = hideAdDialog;
  }

  public static void injectReportingService(WeatherMultiLocationView instance, ReportingService reportingService) {
    instance.reportingService = reportingService;
  }
}
