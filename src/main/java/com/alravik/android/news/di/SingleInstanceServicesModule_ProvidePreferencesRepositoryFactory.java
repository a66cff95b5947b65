/*
 * Supplies IPreferencesRepository for a Context. The factory keeps a Context provider, resolves it
 * on each get() and hands the value to the module's INSTANCE, which must not return null.
 */
package com.alravik.android.news.di;

import android.content.Context;

import com.alravik.android.euclid_repository.IPreferencesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SingleInstanceServicesModule_ProvidePreferencesRepositoryFactory implements Factory<IPreferencesRepository> {
  private final Provider<Context> contextProvider;

  public SingleInstanceServicesModule_ProvidePreferencesRepositoryFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public IPreferencesRepository get() {
    // Resolving the provider here rather than in the constructor leaves the Context unfetched
    // until a repository is actually needed.
    return providePreferencesRepository(contextProvider.get());
  }

  public static SingleInstanceServicesModule_ProvidePreferencesRepositoryFactory create(
      Provider<Context> contextProvider) {
    return new SingleInstanceServicesModule_ProvidePreferencesRepositoryFactory(contextProvider);
  }

  public static IPreferencesRepository providePreferencesRepository(Context context) {
    // Can be used directly with a Context already in hand, bypassing the provider.
    return Preconditions.checkNotNullFromProvides(SingleInstanceServicesModule.INSTANCE.providePreferencesRepository(context));
  }
}
