/*
 * Builds a WebViewSubscriptionHeaderHandler from three inputs: an AppConfigRepository, a
 * SubscriptionPreviewHandler and a Context. The factory stores one Provider for each, and get()
 * resolves all three at call time. It then hands them to the module's Companion through the static
 * provide method, which rejects a null result. Because the factory holds providers, create() makes
 * a new factory on each call instead of sharing one.
 */
package com.alravik.android.news.di;

import android.content.Context;

import com.alravik.android.news.features.configuration.AppConfigRepository;
import com.alravik.android.utils.SubscriptionPreviewHandler;
import com.alravik.android.utils.WebViewSubscriptionHeaderHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityScopedModule_Companion_ProvideWebViewSubscriptionHeaderHandlerFactory implements Factory<WebViewSubscriptionHeaderHandler> {
  /**
   * Providers are stored rather than values, so each dependency is resolved lazily, according to
   * its own binding.
   */
  private final Provider<AppConfigRepository> appConfigRepositoryProvider;

  private final Provider<SubscriptionPreviewHandler> subscriptionPreviewHandlerProvider;

  private final Provider<Context> contextProvider;

  public ActivityScopedModule_Companion_ProvideWebViewSubscriptionHeaderHandlerFactory(
      Provider<AppConfigRepository> appConfigRepositoryProvider,
      Provider<SubscriptionPreviewHandler> subscriptionPreviewHandlerProvider,
      Provider<Context> contextProvider) {
    this.appConfigRepositoryProvider = appConfigRepositoryProvider;
    this.subscriptionPreviewHandlerProvider = subscriptionPreviewHandlerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public WebViewSubscriptionHeaderHandler get() {
    // Java evaluates arguments left to right, so the repository provider is asked first, then the
    // preview handler, then the context; an exception from one stops the later ones.
    return provideWebViewSubscriptionHeaderHandler(appConfigRepositoryProvider.get(), subscriptionPreviewHandlerProvider.get(), contextProvider.get());
  }

  public static ActivityScopedModule_Companion_ProvideWebViewSubscriptionHeaderHandlerFactory create(
      Provider<AppConfigRepository> appConfigRepositoryProvider,
      Provider<SubscriptionPreviewHandler> subscriptionPreviewHandlerProvider,
      Provider<Context> contextProvider) {
    // Only copies the three providers; nothing is resolved until get() runs.
    return new ActivityScopedModule_Companion_ProvideWebViewSubscriptionHeaderHandlerFactory(appConfigRepositoryProvider, subscriptionPreviewHandlerProvider, contextProvider);
  }

  public static WebViewSubscriptionHeaderHandler provideWebViewSubscriptionHeaderHandler(
      AppConfigRepository appConfigRepository, SubscriptionPreviewHandler subscriptionPreviewHandler,
      Context context) {
    return Preconditions.checkNotNullFromProvides(ActivityScopedModule.Companion.provideWebViewSubscriptionHeaderHandler(appConfigRepository, subscriptionPreviewHandler, context));
  }
}
