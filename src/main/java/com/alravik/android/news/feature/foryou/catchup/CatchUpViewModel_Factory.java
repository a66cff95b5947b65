/*
 * Creates CatchUpViewModel instances from three use cases: time of day, user greeting and date
 * string. get() resolves each provider in that order and forwards the results to newInstance,
 * which calls the constructor directly with no null check.
 */
package com.alravik.android.news.feature.foryou.catchup;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CatchUpViewModel_Factory implements Factory<CatchUpViewModel> {
  private final Provider<GetTimeOfDayUseCase> getTimeOfDayUseCaseProvider;

  private final Provider<GetUserGreetingUseCase> getUserGreetingUseCaseProvider;

  private final Provider<GetDateStringUseCase> getDateStringUseCaseProvider;

  public CatchUpViewModel_Factory(Provider<GetTimeOfDayUseCase> getTimeOfDayUseCaseProvider,
      Provider<GetUserGreetingUseCase> getUserGreetingUseCaseProvider,
      Provider<GetDateStringUseCase> getDateStringUseCaseProvider) {
    this.getTimeOfDayUseCaseProvider = getTimeOfDayUseCaseProvider;
    this.getUserGreetingUseCaseProvider = getUserGreetingUseCaseProvider;
    this.getDateStringUseCaseProvider = getDateStringUseCaseProvider;
  }

  @Override
  public CatchUpViewModel get() {
    // A new view model is built on every call. The use cases may be new or shared, depending on
    // the providers passed to create().
    return newInstance(getTimeOfDayUseCaseProvider.get(), getUserGreetingUseCaseProvider.get(), getDateStringUseCaseProvider.get());
  }

  public static CatchUpViewModel_Factory create(
      Provider<GetTimeOfDayUseCase> getTimeOfDayUseCaseProvider,
      Provider<GetUserGreetingUseCase> getUserGreetingUseCaseProvider,
      Provider<GetDateStringUseCase> getDateStringUseCaseProvider) {
    return new CatchUpViewModel_Factory(getTimeOfDayUseCaseProvider, getUserGreetingUseCaseProvider, getDateStringUseCaseProvider);
  }

  /**
   * Lets callers that already hold the three use cases build the view model without going through
   * providers.
   */
  public static CatchUpViewModel newInstance(GetTimeOfDayUseCase getTimeOfDayUseCase,
      GetUserGreetingUseCase getUserGreetingUseCase, GetDateStringUseCase getDateStringUseCase) {
    return new CatchUpViewModel(getTimeOfDayUseCase, getUserGreetingUseCase, getDateStringUseCase);
  }
}
