/*
 * Builds a ModuleConfigRepositoryImpl from a ConfigurationRepository provider. get() pulls a
 * configuration repository each time and hands it to newInstance, so every call makes a new
 * repository object.
 */
package com.alravik.android.news.features.base.news.modules.data;

import com.alravik.android.configuration.ConfigurationRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ModuleConfigRepositoryImpl_Factory implements Factory<ModuleConfigRepositoryImpl> {
  private final Provider<ConfigurationRepository> configRepoProvider;

  public ModuleConfigRepositoryImpl_Factory(
      Provider<ConfigurationRepository> configRepoProvider) {
    this.configRepoProvider = configRepoProvider;
  }

  /**
   * Makes a new instance on every call and never caches one; any sharing has to come from how this
   * factory is scoped.
   */
  @Override
  public ModuleConfigRepositoryImpl get() {
    return newInstance(configRepoProvider.get());
  }

  public static ModuleConfigRepositoryImpl_Factory create(
      Provider<ConfigurationRepository> configRepoProvider) {
    return new ModuleConfigRepositoryImpl_Factory(configRepoProvider);
  }

  /**
   * Lets callers build the repository directly from a configuration repository they already hold,
   * with no provider involved.
   */
  public static ModuleConfigRepositoryImpl newInstance(ConfigurationRepository configRepo) {
    return new ModuleConfigRepositoryImpl(configRepo);
  }
}
