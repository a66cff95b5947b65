/*
 * Constructs FilterAndFreezeCatchUpIdsUseCase for Dagger from four dependencies: the
 * popular-article ID use case, the entertainment-ID use case, the filter use case and the save use
 * case. The constructor stores one provider per dependency, and create is the static way to build
 * the factory from those providers. get resolves all four and passes them to newInstance, which
 * forwards them to the use case constructor in the same order.
 */
package com.alravik.android.news.features.caught_up.domain;

import com.alravik.android.news.features.popular.GetPopularArticleIdsUsecase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FilterAndFreezeCatchUpIdsUseCase_Factory implements Factory<FilterAndFreezeCatchUpIdsUseCase> {
  private final Provider<GetPopularArticleIdsUsecase> getPopularArticleIdsUsecaseProvider;

  private final Provider<GetCatchUpEntertainmentArticlesIdsUseCase> getCatchUpEntertainmentArticlesIdsUseCaseProvider;

  private final Provider<FilterCatchUpArticlesUseCase> filterCatchUpArticlesUseCaseProvider;

  private final Provider<SaveFrozenCatchUpIdsUseCase> saveFrozenCatchUpIdsUseCaseProvider;

  public FilterAndFreezeCatchUpIdsUseCase_Factory(
      Provider<GetPopularArticleIdsUsecase> getPopularArticleIdsUsecaseProvider,
      Provider<GetCatchUpEntertainmentArticlesIdsUseCase> getCatchUpEntertainmentArticlesIdsUseCaseProvider,
      Provider<FilterCatchUpArticlesUseCase> filterCatchUpArticlesUseCaseProvider,
      Provider<SaveFrozenCatchUpIdsUseCase> saveFrozenCatchUpIdsUseCaseProvider) {
    this.getPopularArticleIdsUsecaseProvider = getPopularArticleIdsUsecaseProvider;
    this.getCatchUpEntertainmentArticlesIdsUseCaseProvider = getCatchUpEntertainmentArticlesIdsUseCaseProvider;
    this.filterCatchUpArticlesUseCaseProvider = filterCatchUpArticlesUseCaseProvider;
    this.saveFrozenCatchUpIdsUseCaseProvider = saveFrozenCatchUpIdsUseCaseProvider;
  }

  @Override
  public FilterAndFreezeCatchUpIdsUseCase get() {
    // The providers are resolved left to right on every call, so each get() builds a new use case,
    // and each dependency is shared or fresh according to its provider's scope.
    return newInstance(getPopularArticleIdsUsecaseProvider.get(), getCatchUpEntertainmentArticlesIdsUseCaseProvider.get(), filterCatchUpArticlesUseCaseProvider.get(), saveFrozenCatchUpIdsUseCaseProvider.get());
  }

  /**
   * Takes providers rather than instances, so no dependency is resolved until get() runs.
   */
  public static FilterAndFreezeCatchUpIdsUseCase_Factory create(
      Provider<GetPopularArticleIdsUsecase> getPopularArticleIdsUsecaseProvider,
      Provider<GetCatchUpEntertainmentArticlesIdsUseCase> getCatchUpEntertainmentArticlesIdsUseCaseProvider,
      Provider<FilterCatchUpArticlesUseCase> filterCatchUpArticlesUseCaseProvider,
      Provider<SaveFrozenCatchUpIdsUseCase> saveFrozenCatchUpIdsUseCaseProvider) {
    return new FilterAndFreezeCatchUpIdsUseCase_Factory(getPopularArticleIdsUsecaseProvider, getCatchUpEntertainmentArticlesIdsUseCaseProvider, filterCatchUpArticlesUseCaseProvider, saveFrozenCatchUpIdsUseCaseProvider);
  }

  /**
   * The arguments must follow the constructor's parameter order; all four have distinct types, so
   * a swapped pair fails to compile instead of passing the wrong value.
   */
  public static FilterAndFreezeCatchUpIdsUseCase newInstance(
      GetPopularArticleIdsUsecase getPopularArticleIdsUsecase,
      GetCatchUpEntertainmentArticlesIdsUseCase getCatchUpEntertainmentArticlesIdsUseCase,
      FilterCatchUpArticlesUseCase filterCatchUpArticlesUseCase,
      SaveFrozenCatchUpIdsUseCase saveFrozenCatchUpIdsUseCase) {
    return new FilterAndFreezeCatchUpIdsUseCase(getPopularArticleIdsUsecase, getCatchUpEntertainmentArticlesIdsUseCase, filterCatchUpArticlesUseCase, saveFrozenCatchUpIdsUseCase);
  }
}
