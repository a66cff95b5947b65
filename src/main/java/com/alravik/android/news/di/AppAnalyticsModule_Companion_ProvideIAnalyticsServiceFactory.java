/*
 * Supplies IAnalyticsService built from a Context. get() resolves the Context provider and passes
 * the value to the module's Companion, whose result must be non-null.
 */
package com.alravik.android.news.di;

import android.content.Context;

import com.alravik.android.content.IAnalyticsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppAnalyticsModule_Companion_ProvideIAnalyticsServiceFactory implements Factory<IAnalyticsService> {
  private final Provider<Context> contextProvider;

  public AppAnalyticsModule_Companion_ProvideIAnalyticsServiceFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public IAnalyticsService get() {
    // A new service is requested from the module on each call; this factory keeps no reference to
    // earlier results.
    return provideIAnalyticsService(contextProvider.get());
  }

  public static AppAnalyticsModule_Companion_ProvideIAnalyticsServiceFactory create(
      Provider<Context> contextProvider) {
    // Each call wraps the given provider in a fresh factory.
    return new AppAnalyticsModule_Companion_ProvideIAnalyticsServiceFactory(contextProvider);
  }

  public static IAnalyticsService provideIAnalyticsService(Context context) {
    return Preconditions.checkNotNullFromProvides(AppAnalyticsModule.Companion.provideIAnalyticsService(context));
  }
}
