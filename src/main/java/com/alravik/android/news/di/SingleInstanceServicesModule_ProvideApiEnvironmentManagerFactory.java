/*
 * Builds IApiEnvironment from preferences and application configuration. get() resolves both
 * providers when called and passes the values to the module's INSTANCE, whose result is
 * null-checked. Which repository and configuration arrive depends on the bindings the component
 * wires into the two providers.
 */
package com.alravik.android.news.di;

import com.alravik.android.configuration.IApplicationConfiguration;
import com.alravik.android.euclid_repository.IApiEnvironment;
import com.alravik.android.euclid_repository.IPreferencesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SingleInstanceServicesModule_ProvideApiEnvironmentManagerFactory implements Factory<IApiEnvironment> {
  private final Provider<IPreferencesRepository> preferencesProvider;

  private final Provider<IApplicationConfiguration> configProvider;

  public SingleInstanceServicesModule_ProvideApiEnvironmentManagerFactory(
      Provider<IPreferencesRepository> preferencesProvider,
      Provider<IApplicationConfiguration> configProvider) {
    this.preferencesProvider = preferencesProvider;
    this.configProvider = configProvider;
  }

  @Override
  public IApiEnvironment get() {
    // Preferences are resolved before config because arguments evaluate left to right; if the
    // first provider throws, the second is never called.
    return provideApiEnvironmentManager(preferencesProvider.get(), configProvider.get());
  }

  public static SingleInstanceServicesModule_ProvideApiEnvironmentManagerFactory create(
      Provider<IPreferencesRepository> preferencesProvider,
      Provider<IApplicationConfiguration> configProvider) {
    // Creates a new factory on each call, because it keeps the two providers it is given.
    return new SingleInstanceServicesModule_ProvideApiEnvironmentManagerFactory(preferencesProvider, configProvider);
  }

  public static IApiEnvironment provideApiEnvironmentManager(IPreferencesRepository preferences,
      IApplicationConfiguration config) {
    return Preconditions.checkNotNullFromProvides(SingleInstanceServicesModule.INSTANCE.provideApiEnvironmentManager(preferences, config));
  }
}
