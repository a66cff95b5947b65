/*
 * Sets ActivityLoading's apiEnvironment field. The constructor and create only keep the provider,
 * and each injectMembers call fetches one instance from it and passes that to the static setter.
 */
package com.alravik.android.news.features.splash;

import com.alravik.android.euclid_repository.IApiEnvironment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityLoading_MembersInjector implements MembersInjector<ActivityLoading> {
  private final Provider<IApiEnvironment> apiEnvironmentProvider;

  public ActivityLoading_MembersInjector(Provider<IApiEnvironment> apiEnvironmentProvider) {
    this.apiEnvironmentProvider = apiEnvironmentProvider;
  }

  public static MembersInjector<ActivityLoading> create(Provider<IApiEnvironment> apiEnvironmentProvider) {
    return new ActivityLoading_MembersInjector(apiEnvironmentProvider);
  }

  @Override
  public void injectMembers(ActivityLoading instance) {
    injectApiEnvironment(instance, apiEnvironmentProvider.get());
  }

  /**
   * Writes the field directly, so apiEnvironment must stay non-private and writable; a caller
   * already holding an IApiEnvironment can set it without a provider.
   */
  public static void injectApiEnvironment(ActivityLoading instance, IApiEnvironment apiEnvironment) {
    instance.apiEnvironment = apiEnvironment;
  }
}
