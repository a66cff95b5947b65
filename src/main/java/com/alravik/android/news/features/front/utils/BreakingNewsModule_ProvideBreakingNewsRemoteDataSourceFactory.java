/*
 * A Dagger factory for the breaking news remote data source: get() reads the API environment from
 * its provider and passes it to BreakingNewsModule's provider method.
 */
package com.alravik.android.news.features.front.utils;

import com.alravik.android.euclid_repository.IApiEnvironment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Unscoped: each get() builds a new remote data source for the API environment.
 */
public final class BreakingNewsModule_ProvideBreakingNewsRemoteDataSourceFactory implements Factory<BreakingNewsRemoteDataSource> {
  private final Provider<IApiEnvironment> apiEnvironmentProvider;

  public BreakingNewsModule_ProvideBreakingNewsRemoteDataSourceFactory(Provider<IApiEnvironment> apiEnvironmentProvider) {
    this.apiEnvironmentProvider = apiEnvironmentProvider;
  }

  @Override
  public BreakingNewsRemoteDataSource get() {
    return provideBreakingNewsRemoteDataSource(apiEnvironmentProvider.get());
  }

  /**
   * Only keeps the provider; the environment is first read when get() runs.
   */
  public static BreakingNewsModule_ProvideBreakingNewsRemoteDataSourceFactory create(Provider<IApiEnvironment> apiEnvironmentProvider) {
    return new BreakingNewsModule_ProvideBreakingNewsRemoteDataSourceFactory(apiEnvironmentProvider);
  }

  public static BreakingNewsRemoteDataSource provideBreakingNewsRemoteDataSource(IApiEnvironment apiEnvironment) {
    // Lets code that already holds an environment skip the provider. A null from the module method
    // throws a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(BreakingNewsModule.INSTANCE.provideBreakingNewsRemoteDataSource(apiEnvironment));
  }
}
