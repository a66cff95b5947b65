/*
 * Builds GetFrozenCatchUpIdsUseCase for Dagger from a preference source typed to List<String> and
 * the day-check use case that the entertainment-ID factory also uses. The constructor keeps both
 * providers; get resolves them in order on each call, and newInstance hands them to the use case
 * constructor.
 */
package com.alravik.android.news.features.caught_up.domain;

import com.alravik.android.content.utils.prefs.IPreferenceLocalSource;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

public final class GetFrozenCatchUpIdsUseCase_Factory implements Factory<GetFrozenCatchUpIdsUseCase> {
  /**
   * List<String> is part of the binding key, so Dagger needs a binding for exactly
   * IPreferenceLocalSource<List<String>>; a source with another element type does not satisfy it.
   */
  private final Provider<IPreferenceLocalSource<List<String>>> preferenceLocalSourceProvider;

  private final Provider<IsACatchUpEntertainmentDayUseCase> isACatchUpEntertainmentDayUseCaseProvider;

  public GetFrozenCatchUpIdsUseCase_Factory(
      Provider<IPreferenceLocalSource<List<String>>> preferenceLocalSourceProvider,
      Provider<IsACatchUpEntertainmentDayUseCase> isACatchUpEntertainmentDayUseCaseProvider) {
    this.preferenceLocalSourceProvider = preferenceLocalSourceProvider;
    this.isACatchUpEntertainmentDayUseCaseProvider = isACatchUpEntertainmentDayUseCaseProvider;
  }

  @Override
  public GetFrozenCatchUpIdsUseCase get() {
    // SaveFrozenCatchUpIdsUseCase_Factory requests the same preference-source key, so within one
    // component the reader and the writer are wired to the same binding.
    return newInstance(preferenceLocalSourceProvider.get(), isACatchUpEntertainmentDayUseCaseProvider.get());
  }

  public static GetFrozenCatchUpIdsUseCase_Factory create(
      Provider<IPreferenceLocalSource<List<String>>> preferenceLocalSourceProvider,
      Provider<IsACatchUpEntertainmentDayUseCase> isACatchUpEntertainmentDayUseCaseProvider) {
    return new GetFrozenCatchUpIdsUseCase_Factory(preferenceLocalSourceProvider, isACatchUpEntertainmentDayUseCaseProvider);
  }

  public static GetFrozenCatchUpIdsUseCase newInstance(
      IPreferenceLocalSource<List<String>> preferenceLocalSource,
      IsACatchUpEntertainmentDayUseCase isACatchUpEntertainmentDayUseCase) {
    return new GetFrozenCatchUpIdsUseCase(preferenceLocalSource, isACatchUpEntertainmentDayUseCase);
  }
}
