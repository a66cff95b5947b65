/*
 * Writes the analytics service into an already created EEditionFragment, taking it from a provider
 * that is stored at construction; the constructor and create only keep that provider, and
 * injectMembers does the field write.
 */
package com.alravik.android.news.features.e_edition;

import com.alravik.android.content.IAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EEditionFragment_MembersInjector implements MembersInjector<EEditionFragment> {
  private final Provider<IAnalyticsService> analyticsServiceProvider;

  public EEditionFragment_MembersInjector(Provider<IAnalyticsService> analyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<EEditionFragment> create(
      Provider<IAnalyticsService> analyticsServiceProvider) {
    return new EEditionFragment_MembersInjector(analyticsServiceProvider);
  }

  @Override
  public void injectMembers(EEditionFragment instance) {
    // The provider is asked once per call, so injecting the same fragment again assigns whatever
    // the provider returns that time.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectAnalyticsService(EEditionFragment instance,
      IAnalyticsService analyticsService) {
    // A direct field write, so analyticsService must stay visible within this package.
    instance.analyticsService = analyticsService;
  }
}
