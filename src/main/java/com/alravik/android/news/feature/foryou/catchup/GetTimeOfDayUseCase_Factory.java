/*
 * Builds a GetTimeOfDayUseCase from a TimeRepository, the same dependency the date-string factory
 * uses. get() resolves the provider each time and delegates to newInstance.
 */
package com.alravik.android.news.feature.foryou.catchup;

import com.alravik.android.news.core.time.TimeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetTimeOfDayUseCase_Factory implements Factory<GetTimeOfDayUseCase> {
  private final Provider<TimeRepository> timeRepositoryProvider;

  public GetTimeOfDayUseCase_Factory(Provider<TimeRepository> timeRepositoryProvider) {
    this.timeRepositoryProvider = timeRepositoryProvider;
  }

  @Override
  public GetTimeOfDayUseCase get() {
    // Every call returns a fresh use case. Only the repository may be shared, depending on its
    // provider.
    return newInstance(timeRepositoryProvider.get());
  }

  public static GetTimeOfDayUseCase_Factory create(
      Provider<TimeRepository> timeRepositoryProvider) {
    return new GetTimeOfDayUseCase_Factory(timeRepositoryProvider);
  }

  public static GetTimeOfDayUseCase newInstance(TimeRepository timeRepository) {
    return new GetTimeOfDayUseCase(timeRepository);
  }
}
