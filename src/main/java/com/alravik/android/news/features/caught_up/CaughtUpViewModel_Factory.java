/*
 * Builds CaughtUpViewModel for Dagger: the factory keeps a provider for the frozen-ID use case,
 * and get resolves it and hands it to newInstance, which calls the view model's constructor.
 */
package com.alravik.android.news.features.caught_up;

import com.alravik.android.news.features.caught_up.domain.GetFrozenCatchUpIdsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CaughtUpViewModel_Factory implements Factory<CaughtUpViewModel> {
  private final Provider<GetFrozenCatchUpIdsUseCase> getFrozenCatchUpIdsUseCaseProvider;

  public CaughtUpViewModel_Factory(
      Provider<GetFrozenCatchUpIdsUseCase> getFrozenCatchUpIdsUseCaseProvider) {
    this.getFrozenCatchUpIdsUseCaseProvider = getFrozenCatchUpIdsUseCaseProvider;
  }

  @Override
  public CaughtUpViewModel get() {
    // Each call resolves the dependency again and returns a new view model; nothing is cached
    // here.
    return newInstance(getFrozenCatchUpIdsUseCaseProvider.get());
  }

  public static CaughtUpViewModel_Factory create(
      Provider<GetFrozenCatchUpIdsUseCase> getFrozenCatchUpIdsUseCaseProvider) {
    return new CaughtUpViewModel_Factory(getFrozenCatchUpIdsUseCaseProvider);
  }

  public static CaughtUpViewModel newInstance(
      GetFrozenCatchUpIdsUseCase getFrozenCatchUpIdsUseCase) {
    return new CaughtUpViewModel(getFrozenCatchUpIdsUseCase);
  }
}
