/*
 * Creates GetNativeEEditionUrlUseCase objects from three providers, for app configuration,
 * subscriptions and preferences. All three are resolved on each get call and passed in that order
 * to the use case constructor. The constructor and create only keep the providers, while
 * newInstance takes resolved values and calls the constructor directly.
 */
package com.alravik.android.news.features.e_edition;

import com.alravik.android.euclid_repository.IPreferencesRepository;
import com.alravik.android.news.features.configuration.AppConfigRepository;
import com.alravik.android.subscriptions.SubscriptionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * This use case is also a dependency of GetQuadeviaTokenUseCase, so changes to its constructor
 * ripple into that factory too.
 */
public final class GetNativeEEditionUrlUseCase_Factory implements Factory<GetNativeEEditionUrlUseCase> {
  private final Provider<AppConfigRepository> appConfigRepositoryProvider;

  /**
   * The token and view-model factories in this package take the same repository type; whether they
   * share one object depends on the bound provider.
   */
  private final Provider<SubscriptionRepository> subscriptionRepositoryProvider;

  private final Provider<IPreferencesRepository> preferencesRepositoryProvider;

  public GetNativeEEditionUrlUseCase_Factory(
      Provider<AppConfigRepository> appConfigRepositoryProvider,
      Provider<SubscriptionRepository> subscriptionRepositoryProvider,
      Provider<IPreferencesRepository> preferencesRepositoryProvider) {
    this.appConfigRepositoryProvider = appConfigRepositoryProvider;
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
  }

  @Override
  public GetNativeEEditionUrlUseCase get() {
    // The providers are queried in declared order. If the config provider throws, the subscription
    // and preferences providers are never touched, and no use case is returned.
    return newInstance(appConfigRepositoryProvider.get(), subscriptionRepositoryProvider.get(), preferencesRepositoryProvider.get());
  }

  public static GetNativeEEditionUrlUseCase_Factory create(
      Provider<AppConfigRepository> appConfigRepositoryProvider,
      Provider<SubscriptionRepository> subscriptionRepositoryProvider,
      Provider<IPreferencesRepository> preferencesRepositoryProvider) {
    return new GetNativeEEditionUrlUseCase_Factory(appConfigRepositoryProvider, subscriptionRepositoryProvider, preferencesRepositoryProvider);
  }

  public static GetNativeEEditionUrlUseCase newInstance(AppConfigRepository appConfigRepository,
      SubscriptionRepository subscriptionRepository,
      IPreferencesRepository preferencesRepository) {
    // The three parameter types are distinct, so reordering the arguments here fails at compile
    // time instead of mis-wiring the use case.
    return new GetNativeEEditionUrlUseCase(appConfigRepository, subscriptionRepository, preferencesRepository);
  }
}
