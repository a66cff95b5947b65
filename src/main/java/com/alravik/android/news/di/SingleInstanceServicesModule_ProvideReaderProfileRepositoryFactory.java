/*
 * Supplies IReaderProfileRepository by resolving the preferences repository from its provider on
 * each get() and passing it to SingleInstanceServicesModule's provider function. Nothing is cached
 * here, so each get() builds through the module again unless the graph scopes it. A null from the
 * module makes checkNotNullFromProvides throw, so callers never receive null; the static method
 * serves callers that already hold the preferences.
 */
package com.alravik.android.news.di;

import com.alravik.android.euclid_repository.IPreferencesRepository;
import com.alravik.android.euclid_repository.IReaderProfileRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the reader profile over the preferences repository the provider gives.
 */
public final class SingleInstanceServicesModule_ProvideReaderProfileRepositoryFactory implements Factory<IReaderProfileRepository> {
  private final Provider<IPreferencesRepository> preferencesProvider;

  public SingleInstanceServicesModule_ProvideReaderProfileRepositoryFactory(Provider<IPreferencesRepository> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public IReaderProfileRepository get() {
    return provideReaderProfileRepository(preferencesProvider.get());
  }

  public static SingleInstanceServicesModule_ProvideReaderProfileRepositoryFactory create(Provider<IPreferencesRepository> preferencesProvider) {
    return new SingleInstanceServicesModule_ProvideReaderProfileRepositoryFactory(preferencesProvider);
  }

  public static IReaderProfileRepository provideReaderProfileRepository(IPreferencesRepository preferences) {
    return Preconditions.checkNotNullFromProvides(SingleInstanceServicesModule.INSTANCE.provideReaderProfileRepository(preferences));
  }
}
