/*
 * Fills PromoViewContainer's three injected fields: the profile-training use case, the GUP data
 * source and the URL handler. create builds the injector, and injectMembers fetches each value
 * from its provider when called. Static setters then write the lateinit backing fields directly.
 */
package com.alravik.android.news.features.base;

import com.alravik.android.news.features.article.morelikethis.TrainParselyProfileUseCase;
import com.alravik.android.subscriptions.data.GupLocalDataSource;
import com.alravik.android.utils.WebViewSubscriptionHeaderHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds only providers, so one instance can inject any number of containers.
 */
public final class PromoViewContainer_MembersInjector implements MembersInjector<PromoViewContainer> {
  private final Provider<TrainParselyProfileUseCase> trainParselyProfileUseCaseProvider;

  private final Provider<GupLocalDataSource> gupLocalDataSourceProvider;

  private final Provider<WebViewSubscriptionHeaderHandler> webViewSubscriptionHeaderHandlerProvider;

  public PromoViewContainer_MembersInjector(Provider<TrainParselyProfileUseCase> trainParselyProfileUseCaseProvider, Provider<GupLocalDataSource> gupLocalDataSourceProvider, Provider<WebViewSubscriptionHeaderHandler> webViewSubscriptionHeaderHandlerProvider) {
    this.trainParselyProfileUseCaseProvider = trainParselyProfileUseCaseProvider;
    this.gupLocalDataSourceProvider = gupLocalDataSourceProvider;
    this.webViewSubscriptionHeaderHandlerProvider = webViewSubscriptionHeaderHandlerProvider;
  }

  /**
   * Equivalent to the constructor; the providers are taken in the same order as the fields.
   */
  public static MembersInjector<PromoViewContainer> create(Provider<TrainParselyProfileUseCase> trainParselyProfileUseCaseProvider, Provider<GupLocalDataSource> gupLocalDataSourceProvider, Provider<WebViewSubscriptionHeaderHandler> webViewSubscriptionHeaderHandlerProvider) {
    return new PromoViewContainer_MembersInjector(trainParselyProfileUseCaseProvider, gupLocalDataSourceProvider, webViewSubscriptionHeaderHandlerProvider);
  }

  /**
   * Fetches and sets the fields in declaration order: use case, data source, URL handler. Each
   * provider is asked afresh for every container.
   */
  @Override
  public void injectMembers(PromoViewContainer instance) {
    injectTrainParselyProfileUseCase(instance, trainParselyProfileUseCaseProvider.get());
    injectGupLocalDataSource(instance, gupLocalDataSourceProvider.get());
    injectWebViewSubscriptionHeaderHandler(instance, webViewSubscriptionHeaderHandlerProvider.get());
  }

  /**
   * Static so that one field can be set on its own without this injector; a null argument is
   * stored as given.
   */
  public static void injectTrainParselyProfileUseCase(PromoViewContainer instance, TrainParselyProfileUseCase trainParselyProfileUseCase) {
    instance.trainParselyProfileUseCase = trainParselyProfileUseCase;
  }

  public static void injectGupLocalDataSource(PromoViewContainer instance, GupLocalDataSource gupLocalDataSource) {
    instance.gupLocalDataSource = gupLocalDataSource;
  }

  public static void injectWebViewSubscriptionHeaderHandler(PromoViewContainer instance, WebViewSubscriptionHeaderHandler webViewSubscriptionHeaderHandler) {
    instance.webViewSubscriptionHeaderHandler = webViewSubscriptionHeaderHandler;
  }
}
