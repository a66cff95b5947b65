/*
 * Creates GetEEditionUrlUseCase objects from an app-config repository provider and a preferences
 * repository provider. Both are resolved on every get call and passed, in that order, to the use
 * case constructor. The constructor and create only store the providers, and newInstance bypasses
 * providers entirely.
 */
package com.alravik.android.news.features.e_edition;

import com.alravik.android.euclid_repository.IPreferencesRepository;
import com.alravik.android.news.features.configuration.AppConfigRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetEEditionUrlUseCase_Factory implements Factory<GetEEditionUrlUseCase> {
  private final Provider<AppConfigRepository> appConfigRepositoryProvider;

  private final Provider<IPreferencesRepository> preferencesRepositoryProvider;

  public GetEEditionUrlUseCase_Factory(Provider<AppConfigRepository> appConfigRepositoryProvider,
      Provider<IPreferencesRepository> preferencesRepositoryProvider) {
    this.appConfigRepositoryProvider = appConfigRepositoryProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
  }

  @Override
  public GetEEditionUrlUseCase get() {
    // The config repository is resolved before preferences, and each call returns a new use case
    // instance.
    return newInstance(appConfigRepositoryProvider.get(), preferencesRepositoryProvider.get());
  }

  public static GetEEditionUrlUseCase_Factory create(
      Provider<AppConfigRepository> appConfigRepositoryProvider,
      Provider<IPreferencesRepository> preferencesRepositoryProvider) {
    return new GetEEditionUrlUseCase_Factory(appConfigRepositoryProvider, preferencesRepositoryProvider);
  }

  public static GetEEditionUrlUseCase newInstance(AppConfigRepository appConfigRepository,
      IPreferencesRepository preferencesRepository) {
    // The two parameters have different types, so swapping their order is a compile error.
    return new GetEEditionUrlUseCase(appConfigRepository, preferencesRepository);
  }
}
