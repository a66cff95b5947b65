/*
 * Supplies the legacy data source to Dagger by calling the module's companion provider. create()
 * returns one shared factory kept in a nested holder class. get() and the static provide method
 * both delegate to the module, and checkNotNullFromProvides rejects a null result.
 */
package com.alravik.android.configuration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stateless factory; each get() asks the module for a new legacy data source.
 */
public final class ConfigurationApplicationModule_Companion_ProvideApplicationConfigurationLegacyDataSourceFactory implements Factory<ApplicationConfigurationLegacyDataSource> {
  @Override
  public ApplicationConfigurationLegacyDataSource get() {
    return provideApplicationConfigurationLegacyDataSource();
  }

  public static ConfigurationApplicationModule_Companion_ProvideApplicationConfigurationLegacyDataSourceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ApplicationConfigurationLegacyDataSource provideApplicationConfigurationLegacyDataSource() {
    return Preconditions.checkNotNullFromProvides(ConfigurationApplicationModule.Companion.provideApplicationConfigurationLegacyDataSource());
  }

  /**
   * The holder class is initialized on the first call to create(), so class loading builds the
   * shared factory lazily and only once.
   */
  private static final class InstanceHolder {
    private static final ConfigurationApplicationModule_Companion_ProvideApplicationConfigurationLegacyDataSourceFactory INSTANCE = new ConfigurationApplicationModule_Companion_ProvideApplicationConfigurationLegacyDataSourceFactory();
  }
}
