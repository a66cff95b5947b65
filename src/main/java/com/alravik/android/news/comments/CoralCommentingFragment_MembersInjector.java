/*
 * Fills the commenting fragment's config, prefences and analytics fields from three providers.
 * injectMembers pulls one value from each provider per call and writes them through the static
 * setters, in the order config, prefences, analytics. Each setter assigns the field directly, so
 * the fields must be reachable from this package, and any setter can be used alone when a value is
 * already at hand.
 */
package com.alravik.android.news.comments;

import com.alravik.android.configuration.IApplicationConfiguration;
import com.alravik.android.content.IAnalyticsService;
import com.alravik.android.euclid_repository.IPreferencesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for CoralCommentingFragment; sets its configuration, preferences
 * repository and analytics service.
 */
public final class CoralCommentingFragment_MembersInjector implements MembersInjector<CoralCommentingFragment> {
  private final Provider<IApplicationConfiguration> configProvider;

  private final Provider<IPreferencesRepository> prefencesProvider;

  private final Provider<IAnalyticsService> analyticsProvider;

  /**
   * Keeps providers rather than values, so nothing is fetched until injectMembers runs.
   */
  public CoralCommentingFragment_MembersInjector(
      Provider<IApplicationConfiguration> configProvider,
      Provider<IPreferencesRepository> prefencesProvider,
      Provider<IAnalyticsService> analyticsProvider) {
    this.configProvider = configProvider;
    this.prefencesProvider = prefencesProvider;
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<CoralCommentingFragment> create(
      Provider<IApplicationConfiguration> configProvider,
      Provider<IPreferencesRepository> prefencesProvider,
      Provider<IAnalyticsService> analyticsProvider) {
    return new CoralCommentingFragment_MembersInjector(configProvider, prefencesProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(CoralCommentingFragment instance) {
    // Each get is called once per injection, so whether fragments share an instance depends on how
    // the providers are scoped, not on this class.
    injectConfig(instance, configProvider.get());
    injectPrefences(instance, prefencesProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static void injectConfig(CoralCommentingFragment instance,
      IApplicationConfiguration config) {
    instance.config = config;
  }

  public static void injectPrefences(CoralCommentingFragment instance,
      IPreferencesRepository prefences) {
    instance.prefences = prefences;
  }

  public static void injectAnalytics(CoralCommentingFragment instance,
      IAnalyticsService analytics) {
    instance.analytics = analytics;
  }
}
