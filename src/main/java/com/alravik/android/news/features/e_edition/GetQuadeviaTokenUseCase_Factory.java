/*
 * Supplies GetQuadeviaTokenUseCase, built from a native e-edition URL use case and a subscription
 * repository, both pulled from stored providers on each get call. The build-props factory in this
 * package takes a provider of this use case, so it sits below build props and above the native URL
 * use case. The constructor and create only store the providers.
 */
package com.alravik.android.news.features.e_edition;

import com.alravik.android.subscriptions.SubscriptionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetQuadeviaTokenUseCase_Factory implements Factory<GetQuadeviaTokenUseCase> {
  private final Provider<GetNativeEEditionUrlUseCase> getNativeEEditionUrlUseCaseProvider;

  /**
   * This repository type is also a constructor argument of the native URL use case, so the token
   * use case can end up with it twice; whether that is one object depends on the bindings.
   */
  private final Provider<SubscriptionRepository> subscriptionRepositoryProvider;

  public GetQuadeviaTokenUseCase_Factory(
      Provider<GetNativeEEditionUrlUseCase> getNativeEEditionUrlUseCaseProvider,
      Provider<SubscriptionRepository> subscriptionRepositoryProvider) {
    this.getNativeEEditionUrlUseCaseProvider = getNativeEEditionUrlUseCaseProvider;
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
  }

  @Override
  public GetQuadeviaTokenUseCase get() {
    // The native URL use case is resolved first, and building it may pull its own config,
    // subscription and preferences providers; the subscription repository is fetched next, and a
    // new token use case is returned every time.
    return newInstance(getNativeEEditionUrlUseCaseProvider.get(), subscriptionRepositoryProvider.get());
  }

  public static GetQuadeviaTokenUseCase_Factory create(
      Provider<GetNativeEEditionUrlUseCase> getNativeEEditionUrlUseCaseProvider,
      Provider<SubscriptionRepository> subscriptionRepositoryProvider) {
    return new GetQuadeviaTokenUseCase_Factory(getNativeEEditionUrlUseCaseProvider, subscriptionRepositoryProvider);
  }

  public static GetQuadeviaTokenUseCase newInstance(
      GetNativeEEditionUrlUseCase getNativeEEditionUrlUseCase,
      SubscriptionRepository subscriptionRepository) {
    // Order must match the GetQuadeviaTokenUseCase constructor: native URL use case first, then
    // the subscription repository.
    return new GetQuadeviaTokenUseCase(getNativeEEditionUrlUseCase, subscriptionRepository);
  }
}
