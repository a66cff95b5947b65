/*
 * Supplies ILocalPropertiesConfiguration by asking the provider for a Context on every get() and
 * handing it to SingleInstanceServicesModule's provider function. The factory caches nothing, so
 * any reuse depends on how the graph scopes it. The static provideLocalPropertiesConfiguration
 * serves callers that already hold a Context. checkNotNullFromProvides throws if the module
 * returns null, so callers never receive null.
 */
package com.alravik.android.news.di;

import android.content.Context;

import com.alravik.android.configuration.ILocalPropertiesConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Reads the local properties configuration from the context the provider gives.
 */
public final class SingleInstanceServicesModule_ProvideLocalPropertiesConfigurationFactory implements Factory<ILocalPropertiesConfiguration> {
  private final Provider<Context> contextProvider;

  public SingleInstanceServicesModule_ProvideLocalPropertiesConfigurationFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ILocalPropertiesConfiguration get() {
    return provideLocalPropertiesConfiguration(contextProvider.get());
  }

  public static SingleInstanceServicesModule_ProvideLocalPropertiesConfigurationFactory create(Provider<Context> contextProvider) {
    return new SingleInstanceServicesModule_ProvideLocalPropertiesConfigurationFactory(contextProvider);
  }

  public static ILocalPropertiesConfiguration provideLocalPropertiesConfiguration(Context context) {
    return Preconditions.checkNotNullFromProvides(SingleInstanceServicesModule.INSTANCE.provideLocalPropertiesConfiguration(context));
  }
}
