/*
 * Supplies IApplicationConfiguration from a Context by way of the module's INSTANCE. get()
 * resolves the Context lazily, and the static provideAppConfig() rejects a null result.
 */
package com.alravik.android.news.di;

import android.content.Context;

import com.alravik.android.configuration.IApplicationConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SingleInstanceServicesModule_ProvideAppConfigFactory implements Factory<IApplicationConfiguration> {
  private final Provider<Context> contextProvider;

  public SingleInstanceServicesModule_ProvideAppConfigFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public IApplicationConfiguration get() {
    // There is no caching here: every call reaches the module, so any single-instance behavior
    // must come from the module or the component.
    return provideAppConfig(contextProvider.get());
  }

  public static SingleInstanceServicesModule_ProvideAppConfigFactory create(
      Provider<Context> contextProvider) {
    return new SingleInstanceServicesModule_ProvideAppConfigFactory(contextProvider);
  }

  public static IApplicationConfiguration provideAppConfig(Context context) {
    return Preconditions.checkNotNullFromProvides(SingleInstanceServicesModule.INSTANCE.provideAppConfig(context));
  }
}
