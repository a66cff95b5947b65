/*
 * Builds SaveFrozenCatchUpIdsUseCase for Dagger from one List<String> preference source: create
 * wraps the provider, get resolves it on each call, and newInstance passes it to the use case
 * constructor.
 */
package com.alravik.android.news.features.caught_up.domain;

import com.alravik.android.content.utils.prefs.IPreferenceLocalSource;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

public final class SaveFrozenCatchUpIdsUseCase_Factory implements Factory<SaveFrozenCatchUpIdsUseCase> {
  /**
   * The same binding key is used by GetFrozenCatchUpIdsUseCase_Factory, so the save and get use
   * cases get their preference source from a single binding.
   */
  private final Provider<IPreferenceLocalSource<List<String>>> preferenceLocalSourceProvider;

  public SaveFrozenCatchUpIdsUseCase_Factory(
      Provider<IPreferenceLocalSource<List<String>>> preferenceLocalSourceProvider) {
    this.preferenceLocalSourceProvider = preferenceLocalSourceProvider;
  }

  @Override
  public SaveFrozenCatchUpIdsUseCase get() {
    // A new use case is built on every call; it shares the source only if that provider is scoped.
    return newInstance(preferenceLocalSourceProvider.get());
  }

  public static SaveFrozenCatchUpIdsUseCase_Factory create(
      Provider<IPreferenceLocalSource<List<String>>> preferenceLocalSourceProvider) {
    return new SaveFrozenCatchUpIdsUseCase_Factory(preferenceLocalSourceProvider);
  }

  public static SaveFrozenCatchUpIdsUseCase newInstance(
      IPreferenceLocalSource<List<String>> preferenceLocalSource) {
    return new SaveFrozenCatchUpIdsUseCase(preferenceLocalSource);
  }
}
