/*
 * Builds GetCatchUpEntertainmentArticlesIdsUseCase for Dagger from a day-check use case and a
 * top-post repository interface. create wraps the two providers, get resolves both on each call,
 * and newInstance passes them to the use case constructor in the same order. Because the
 * dependency is the ITopPostRepository interface, the implementation is whatever Dagger binds to
 * that interface.
 */
package com.alravik.android.news.features.caught_up.domain;

import com.alravik.android.euclid_repository.parsely.topposts.ITopPostRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetCatchUpEntertainmentArticlesIdsUseCase_Factory implements Factory<GetCatchUpEntertainmentArticlesIdsUseCase> {
  private final Provider<IsACatchUpEntertainmentDayUseCase> isACatchUpEntertainmentDayUseCaseProvider;

  private final Provider<ITopPostRepository> topPostRepositoryProvider;

  public GetCatchUpEntertainmentArticlesIdsUseCase_Factory(
      Provider<IsACatchUpEntertainmentDayUseCase> isACatchUpEntertainmentDayUseCaseProvider,
      Provider<ITopPostRepository> topPostRepositoryProvider) {
    this.isACatchUpEntertainmentDayUseCaseProvider = isACatchUpEntertainmentDayUseCaseProvider;
    this.topPostRepositoryProvider = topPostRepositoryProvider;
  }

  @Override
  public GetCatchUpEntertainmentArticlesIdsUseCase get() {
    // Both providers are called on every get(); if either throws, the exception leaves get() and
    // no use case is built.
    return newInstance(isACatchUpEntertainmentDayUseCaseProvider.get(), topPostRepositoryProvider.get());
  }

  public static GetCatchUpEntertainmentArticlesIdsUseCase_Factory create(
      Provider<IsACatchUpEntertainmentDayUseCase> isACatchUpEntertainmentDayUseCaseProvider,
      Provider<ITopPostRepository> topPostRepositoryProvider) {
    return new GetCatchUpEntertainmentArticlesIdsUseCase_Factory(isACatchUpEntertainmentDayUseCaseProvider, topPostRepositoryProvider);
  }

  /**
   * Lets callers build the use case from ready instances without wrapping them in providers.
   */
  public static GetCatchUpEntertainmentArticlesIdsUseCase newInstance(
      IsACatchUpEntertainmentDayUseCase isACatchUpEntertainmentDayUseCase,
      ITopPostRepository topPostRepository) {
    return new GetCatchUpEntertainmentArticlesIdsUseCase(isACatchUpEntertainmentDayUseCase, topPostRepository);
  }
}
