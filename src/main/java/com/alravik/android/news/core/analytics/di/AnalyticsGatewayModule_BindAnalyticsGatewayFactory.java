/*
 * Produces AnalyticsGateway values for the component. get reads a context and a scope from its
 * providers on each call and passes them to the module's object instance. The result is checked
 * for null, so a null from the module fails with an exception instead of being handed out.
 */
package com.alravik.android.news.core.analytics.di;

import android.content.Context;

import com.alravik.android.news.core.analytics.AnalyticsGateway;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Builds the analytics gateway over the application context and scope the providers give.
 */
public final class AnalyticsGatewayModule_BindAnalyticsGatewayFactory implements Factory<AnalyticsGateway> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> coroutineScopeProvider;

  public AnalyticsGatewayModule_BindAnalyticsGatewayFactory(Provider<Context> contextProvider, Provider<CoroutineScope> coroutineScopeProvider) {
    this.contextProvider = contextProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  @Override
  public AnalyticsGateway get() {
    return bindAnalyticsGateway(contextProvider.get(), coroutineScopeProvider.get());
  }

  public static AnalyticsGatewayModule_BindAnalyticsGatewayFactory create(Provider<Context> contextProvider, Provider<CoroutineScope> coroutineScopeProvider) {
    return new AnalyticsGatewayModule_BindAnalyticsGatewayFactory(contextProvider, coroutineScopeProvider);
  }

  public static AnalyticsGateway bindAnalyticsGateway(Context context, CoroutineScope coroutineScope) {
    // Called through INSTANCE because the module is a Kotlin object, not a class with an instance
    // of its own.
    return Preconditions.checkNotNullFromProvides(AnalyticsGatewayModule.INSTANCE.bindAnalyticsGateway(context, coroutineScope));
  }
}
