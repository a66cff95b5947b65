/*
 * Builds GetPopularArticlesUsecase objects for Dagger from three providers: one for the
 * popular-article-ID use case and two for coroutine dispatchers. Each get() resolves all three
 * providers in order and passes the results to newInstance, which calls the constructor.
 */
package com.alravik.android.news.features.popular;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class GetPopularArticlesUsecase_Factory implements Factory<GetPopularArticlesUsecase> {
  private final Provider<GetPopularArticleIdsUsecase> getPopularArticleIdsUsecaseProvider;

  /**
   * Both dispatcher providers have the same type, so only their position in the constructor and in
   * create() tells data from main. Swapping them would still compile.
   */
  private final Provider<CoroutineDispatcher> dataDispatcherProvider;

  private final Provider<CoroutineDispatcher> mainDispatcherProvider;

  public GetPopularArticlesUsecase_Factory(
      Provider<GetPopularArticleIdsUsecase> getPopularArticleIdsUsecaseProvider,
      Provider<CoroutineDispatcher> dataDispatcherProvider,
      Provider<CoroutineDispatcher> mainDispatcherProvider) {
    this.getPopularArticleIdsUsecaseProvider = getPopularArticleIdsUsecaseProvider;
    this.dataDispatcherProvider = dataDispatcherProvider;
    this.mainDispatcherProvider = mainDispatcherProvider;
  }

  @Override
  public GetPopularArticlesUsecase get() {
    return newInstance(getPopularArticleIdsUsecaseProvider.get(), dataDispatcherProvider.get(), mainDispatcherProvider.get());
  }

  public static GetPopularArticlesUsecase_Factory create(
      Provider<GetPopularArticleIdsUsecase> getPopularArticleIdsUsecaseProvider, Provider<CoroutineDispatcher> dataDispatcherProvider, Provider<CoroutineDispatcher> mainDispatcherProvider) {
    return new GetPopularArticlesUsecase_Factory(getPopularArticleIdsUsecaseProvider, dataDispatcherProvider, mainDispatcherProvider);
  }

  /**
   * Builds the use case without any providers, so callers can pass the dependencies directly. The
   * argument order is the ID use case, then the data dispatcher, then the main dispatcher.
   */
  public static GetPopularArticlesUsecase newInstance(
      GetPopularArticleIdsUsecase getPopularArticleIdsUsecase, CoroutineDispatcher dataDispatcher,
      CoroutineDispatcher mainDispatcher) {
    return new GetPopularArticlesUsecase(getPopularArticleIdsUsecase, dataDispatcher, mainDispatcher);
  }
}
