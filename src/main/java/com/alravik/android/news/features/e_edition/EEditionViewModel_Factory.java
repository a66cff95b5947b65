/*
 * Builds EEditionViewModel instances from nine stored providers covering the application,
 * repositories, analytics, subscription use cases, the Quadevia build-props use case, a web-view
 * holder and a coroutine dispatcher. The constructor and create only keep the providers. get pulls
 * one value from each and hands them to newInstance, which calls the view-model constructor. Every
 * get call constructs a new view model. Whether the dependencies inside it are shared between view
 * models depends on the providers passed in.
 */
package com.alravik.android.news.features.e_edition;

import android.app.Application;

import com.alravik.android.content.IAnalyticsService;
import com.alravik.android.euclid_repository.IPreferencesRepository;
import com.alravik.android.subscriptions.LaunchLoginUseCase;
import com.alravik.android.subscriptions.LaunchRestorePurchaseUseCase;
import com.alravik.android.subscriptions.SubscriptionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class EEditionViewModel_Factory implements Factory<EEditionViewModel> {
  /**
   * All nine fields hold providers, not resolved values, and the constructor only assigns them, so
   * building the factory fetches nothing; resolution happens on each get call.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<IPreferencesRepository> preferencesRepositoryProvider;

  /**
   * The same SubscriptionRepository type also feeds the native URL and token factories in this
   * package; whether they receive one shared object depends on the bound provider.
   */
  private final Provider<SubscriptionRepository> subscriptionRepositoryProvider;

  private final Provider<IAnalyticsService> iAnalyticsServiceProvider;

  private final Provider<LaunchLoginUseCase> launchLoginUseCaseProvider;

  private final Provider<LaunchRestorePurchaseUseCase> launchRestorePurchaseUseCaseProvider;

  /**
   * The build-props use case comes from GetQuadeviaBuildPropsUseCase_Factory or an equivalent
   * binding, which in turn pulls the resources and token use cases.
   */
  private final Provider<GetQuadeviaBuildPropsUseCase> getQuadeviaBuildPropsUseCaseProvider;

  private final Provider<ENewspaperWebViewHolder> webViewHolderProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  public EEditionViewModel_Factory(Provider<Application> applicationProvider,
      Provider<IPreferencesRepository> preferencesRepositoryProvider,
      Provider<SubscriptionRepository> subscriptionRepositoryProvider,
      Provider<IAnalyticsService> iAnalyticsServiceProvider,
      Provider<LaunchLoginUseCase> launchLoginUseCaseProvider,
      Provider<LaunchRestorePurchaseUseCase> launchRestorePurchaseUseCaseProvider,
      Provider<GetQuadeviaBuildPropsUseCase> getQuadeviaBuildPropsUseCaseProvider,
      Provider<ENewspaperWebViewHolder> webViewHolderProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    this.applicationProvider = applicationProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
    this.iAnalyticsServiceProvider = iAnalyticsServiceProvider;
    this.launchLoginUseCaseProvider = launchLoginUseCaseProvider;
    this.launchRestorePurchaseUseCaseProvider = launchRestorePurchaseUseCaseProvider;
    this.getQuadeviaBuildPropsUseCaseProvider = getQuadeviaBuildPropsUseCaseProvider;
    this.webViewHolderProvider = webViewHolderProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  @Override
  public EEditionViewModel get() {
    // Java evaluates the arguments left to right, so the providers are queried in declared order,
    // application first and dispatcher last. If any provider throws, the view model is not built
    // and the providers after it are never called.
    return newInstance(applicationProvider.get(), preferencesRepositoryProvider.get(), subscriptionRepositoryProvider.get(), iAnalyticsServiceProvider.get(), launchLoginUseCaseProvider.get(), launchRestorePurchaseUseCaseProvider.get(), getQuadeviaBuildPropsUseCaseProvider.get(), webViewHolderProvider.get(), defaultDispatcherProvider.get());
  }

  /**
   * Behaves the same as calling the constructor directly; the parameters are in the same order and
   * are stored unchanged.
   */
  public static EEditionViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<IPreferencesRepository> preferencesRepositoryProvider,
      Provider<SubscriptionRepository> subscriptionRepositoryProvider,
      Provider<IAnalyticsService> iAnalyticsServiceProvider,
      Provider<LaunchLoginUseCase> launchLoginUseCaseProvider,
      Provider<LaunchRestorePurchaseUseCase> launchRestorePurchaseUseCaseProvider,
      Provider<GetQuadeviaBuildPropsUseCase> getQuadeviaBuildPropsUseCaseProvider,
      Provider<ENewspaperWebViewHolder> webViewHolderProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    return new EEditionViewModel_Factory(applicationProvider, preferencesRepositoryProvider, subscriptionRepositoryProvider, iAnalyticsServiceProvider, launchLoginUseCaseProvider, launchRestorePurchaseUseCaseProvider, getQuadeviaBuildPropsUseCaseProvider, webViewHolderProvider, defaultDispatcherProvider);
  }

  /**
   * Takes already resolved values, so a view model can be built with no providers at all; the
   * arguments go straight to the constructor.
   */
  public static EEditionViewModel newInstance(Application application,
      IPreferencesRepository preferencesRepository,
      SubscriptionRepository subscriptionRepository, IAnalyticsService iAnalyticsService,
      LaunchLoginUseCase launchLoginUseCase, LaunchRestorePurchaseUseCase launchRestorePurchaseUseCase,
      GetQuadeviaBuildPropsUseCase getQuadeviaBuildPropsUseCase,
      ENewspaperWebViewHolder webViewHolder, CoroutineDispatcher defaultDispatcher) {
    // Each of the nine parameters has a distinct type, so an argument list passed in the wrong
    // order fails to compile rather than silently swapping dependencies.
    return new EEditionViewModel(application, preferencesRepository, subscriptionRepository, iAnalyticsService, launchLoginUseCase, launchRestorePurchaseUseCase, getQuadeviaBuildPropsUseCase, webViewHolder, defaultDispatcher);
  }
}
