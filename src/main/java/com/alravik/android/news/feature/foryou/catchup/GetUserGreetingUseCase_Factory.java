/*
 * Assembles GetUserGreetingUseCase from a Context, a GetTimeOfDayUseCase and a
 * SubscriptionRepository. get() resolves the three providers in that order and passes them to
 * newInstance, which invokes the constructor directly. The time-of-day use case comes through its
 * own provider, so the greeting use case and CatchUpViewModel share one instance only if that
 * provider returns the same object.
 */
package com.alravik.android.news.feature.foryou.catchup;

import android.content.Context;

import com.alravik.android.subscriptions.SubscriptionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetUserGreetingUseCase_Factory implements Factory<GetUserGreetingUseCase> {
  private final Provider<Context> contextProvider;

  private final Provider<GetTimeOfDayUseCase> getTimeOfDayUseCaseProvider;

  private final Provider<SubscriptionRepository> subscriptionRepositoryProvider;

  public GetUserGreetingUseCase_Factory(Provider<Context> contextProvider,
      Provider<GetTimeOfDayUseCase> getTimeOfDayUseCaseProvider,
      Provider<SubscriptionRepository> subscriptionRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.getTimeOfDayUseCaseProvider = getTimeOfDayUseCaseProvider;
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
  }

  @Override
  public GetUserGreetingUseCase get() {
    // The Context is taken from its provider on each call, so the use case holds whichever Context
    // the binding supplies at that moment.
    return newInstance(contextProvider.get(), getTimeOfDayUseCaseProvider.get(), subscriptionRepositoryProvider.get());
  }

  public static GetUserGreetingUseCase_Factory create(Provider<Context> contextProvider,
      Provider<GetTimeOfDayUseCase> getTimeOfDayUseCaseProvider,
      Provider<SubscriptionRepository> subscriptionRepositoryProvider) {
    return new GetUserGreetingUseCase_Factory(contextProvider, getTimeOfDayUseCaseProvider, subscriptionRepositoryProvider);
  }

  public static GetUserGreetingUseCase newInstance(Context context,
      GetTimeOfDayUseCase getTimeOfDayUseCase, SubscriptionRepository subscriptionRepository) {
    return new GetUserGreetingUseCase(context, getTimeOfDayUseCase, subscriptionRepository);
  }
}
