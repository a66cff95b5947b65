/*
 * A Dagger factory for BreakingNews: get() takes one preferences repository and one remote data
 * source from its providers and hands them to BreakingNewsModule's provider method. Nothing is
 * cached here, so every get() asks both providers and the module again.
 */
package com.alravik.android.news.features.front.utils;

import com.alravik.android.euclid_repository.IPreferencesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the breaking news from the preferences and remote data source the providers give.
 */
public final class BreakingNewsModule_ProvideBreakingNewsFactory implements Factory<BreakingNews> {
  private final Provider<IPreferencesRepository> preferencesProvider;

  private final Provider<BreakingNewsRemoteDataSource> dataSourceProvider;

  public BreakingNewsModule_ProvideBreakingNewsFactory(Provider<IPreferencesRepository> preferencesProvider, Provider<BreakingNewsRemoteDataSource> dataSourceProvider) {
    this.preferencesProvider = preferencesProvider;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public BreakingNews get() {
    return provideBreakingNews(preferencesProvider.get(), dataSourceProvider.get());
  }

  /**
   * Only stores the providers, so neither is read until get() runs.
   */
  public static BreakingNewsModule_ProvideBreakingNewsFactory create(Provider<IPreferencesRepository> preferencesProvider, Provider<BreakingNewsRemoteDataSource> dataSourceProvider) {
    return new BreakingNewsModule_ProvideBreakingNewsFactory(preferencesProvider, dataSourceProvider);
  }

  public static BreakingNews provideBreakingNews(IPreferencesRepository preferences, BreakingNewsRemoteDataSource dataSource) {
    // Lets code that already holds both values skip the providers. A null from the module method
    // throws a NullPointerException here instead of reaching an injection site.
    return Preconditions.checkNotNullFromProvides(BreakingNewsModule.INSTANCE.provideBreakingNews(preferences, dataSource));
  }
}
