/*
 * Builds GetPopularArticleIdsUsecase objects for Dagger. The factory keeps a Provider for the
 * top-post repository, and each get() asks that provider for a repository and passes it to the
 * constructor through newInstance.
 */
package com.alravik.android.news.features.popular;

import com.alravik.android.euclid_repository.parsely.topposts.ITopPostRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetPopularArticleIdsUsecase_Factory implements Factory<GetPopularArticleIdsUsecase> {
  private final Provider<ITopPostRepository> topPostRepositoryProvider;

  public GetPopularArticleIdsUsecase_Factory(Provider<ITopPostRepository> topPostRepositoryProvider) {
    this.topPostRepositoryProvider = topPostRepositoryProvider;
  }

  @Override
  public GetPopularArticleIdsUsecase get() {
    // The repository is looked up again on every call, so whether instances are shared depends on
    // how the provider itself is scoped.
    return newInstance(topPostRepositoryProvider.get());
  }

  public static GetPopularArticleIdsUsecase_Factory create(
      Provider<ITopPostRepository> topPostRepositoryProvider) {
    return new GetPopularArticleIdsUsecase_Factory(topPostRepositoryProvider);
  }

  public static GetPopularArticleIdsUsecase newInstance(ITopPostRepository topPostRepository) {
    return new GetPopularArticleIdsUsecase(topPostRepository);
  }
}
