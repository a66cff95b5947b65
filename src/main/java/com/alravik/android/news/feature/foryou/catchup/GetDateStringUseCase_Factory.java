/*
 * Builds a GetDateStringUseCase around a TimeRepository. get() asks the provider for a repository
 * on each call and passes it to newInstance, which calls the constructor directly.
 */
package com.alravik.android.news.feature.foryou.catchup;

import com.alravik.android.news.core.time.TimeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetDateStringUseCase_Factory implements Factory<GetDateStringUseCase> {
  private final Provider<TimeRepository> timeRepositoryProvider;

  public GetDateStringUseCase_Factory(Provider<TimeRepository> timeRepositoryProvider) {
    this.timeRepositoryProvider = timeRepositoryProvider;
  }

  @Override
  public GetDateStringUseCase get() {
    return newInstance(timeRepositoryProvider.get());
  }

  public static GetDateStringUseCase_Factory create(
      Provider<TimeRepository> timeRepositoryProvider) {
    return new GetDateStringUseCase_Factory(timeRepositoryProvider);
  }

  /**
   * No null check is made here, so a null repository reaches the constructor unchanged.
   */
  public static GetDateStringUseCase newInstance(TimeRepository timeRepository) {
    return new GetDateStringUseCase(timeRepository);
  }
}
