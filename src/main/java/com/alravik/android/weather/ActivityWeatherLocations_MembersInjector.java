/*
 * Sets the three @Inject fields of ActivityWeatherLocations. The constructor, or create, keeps one
 * Provider per field. injectMembers asks each Provider for a value at the moment of the call and
 * passes it to the matching static setter, which writes the field. The setters are static, so a
 * single field can also be set without an instance of this class.
 */
package com.alravik.android.weather;

import com.alravik.android.content.IAnalyticsService;
import com.alravik.android.euclid_repository.IPreferencesRepository;
import com.alravik.android.utils.ISectionEnum;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityWeatherLocations_MembersInjector implements MembersInjector<ActivityWeatherLocations> {
  private final Provider<IAnalyticsService> analyticsProvider;

  private final Provider<ISectionEnum> sectionEnumProvider;

  private final Provider<IPreferencesRepository> preferencesRepositoryProvider;

  public ActivityWeatherLocations_MembersInjector(Provider<IAnalyticsService> analyticsProvider, Provider<ISectionEnum> sectionEnumProvider, Provider<IPreferencesRepository> preferencesRepositoryProvider) {
    this.analyticsProvider = analyticsProvider;
    this.sectionEnumProvider = sectionEnumProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
  }

  public static MembersInjector<ActivityWeatherLocations> create(Provider<IAnalyticsService> analyticsProvider, Provider<ISectionEnum> sectionEnumProvider, Provider<IPreferencesRepository> preferencesRepositoryProvider) {
    return new ActivityWeatherLocations_MembersInjector(analyticsProvider, sectionEnumProvider, preferencesRepositoryProvider);
  }

  @Override
  public void injectMembers(ActivityWeatherLocations instance) {
    // A new get() runs on each call, so whether two activities share one service depends on how
    // the Provider is bound, not on this class.
    injectAnalytics(instance, analyticsProvider.get());
    injectSectionEnum(instance, sectionEnumProvider.get());
    injectPreferencesRepository(instance, preferencesRepositoryProvider.get());
  }

  /**
   * The activity's lateinit property is public, so its field can be written from here.
   */
  public static void injectAnalytics(ActivityWeatherLocations instance, IAnalyticsService analytics) {
    instance.analytics = analytics;
  }

  public static void injectSectionEnum(ActivityWeatherLocations instance, ISectionEnum sectionEnum) {
    instance.sectionEnum = sectionEnum;
  }

  public static void injectPreferencesRepository(ActivityWeatherLocations instance, IPreferencesRepository preferencesRepository) {
    instance.preferencesRepository = preferencesRepository;
  }
}
