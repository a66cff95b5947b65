/*
 * Dagger factory for GetCatchUpGallery. Each get() asks the stored provider for a
 * CatchUpRepository and builds a new GetCatchUpGallery around it.
 */
package com.alravik.android.news.feature.foryou.catchup.domain.useCases;

import com.alravik.android.news.feature.foryou.catchup.CatchUpRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetCatchUpGallery_Factory implements Factory<GetCatchUpGallery> {
  private final Provider<CatchUpRepository> catchUpRepositoryProvider;

  public GetCatchUpGallery_Factory(Provider<CatchUpRepository> catchUpRepositoryProvider) {
    this.catchUpRepositoryProvider = catchUpRepositoryProvider;
  }

  @Override
  public GetCatchUpGallery get() {
    return newInstance(catchUpRepositoryProvider.get());
  }

  public static GetCatchUpGallery_Factory create(
      Provider<CatchUpRepository> catchUpRepositoryProvider) {
    return new GetCatchUpGallery_Factory(catchUpRepositoryProvider);
  }

  /**
   * Builds the use case directly from a repository that the caller already holds, with no provider
   * involved.
   */
  public static GetCatchUpGallery newInstance(CatchUpRepository catchUpRepository) {
    return new GetCatchUpGallery(catchUpRepository);
  }
}
