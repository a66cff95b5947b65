/*
 * Supplies the Atoms configuration to Dagger by calling provideAtomsConfig on the module's
 * singleton INSTANCE. One shared factory sits in a nested holder class and is returned by
 * create(). Each get() asks the module again, and checkNotNullFromProvides rejects a null result.
 */
package com.alravik.android.configuration.di;

import com.alravik.android.configuration.entities.AtomsConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stateless factory; the module returns the one Atoms configuration object.
 */
public final class ConfigurationSingletonModule_ProvideAtomsConfigFactory implements Factory<AtomsConfig> {
  @Override
  public AtomsConfig get() {
    return provideAtomsConfig();
  }

  public static ConfigurationSingletonModule_ProvideAtomsConfigFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AtomsConfig provideAtomsConfig() {
    return Preconditions.checkNotNullFromProvides(ConfigurationSingletonModule.INSTANCE.provideAtomsConfig());
  }

  private static final class InstanceHolder {
    private static final ConfigurationSingletonModule_ProvideAtomsConfigFactory INSTANCE = new ConfigurationSingletonModule_ProvideAtomsConfigFactory();
  }
}
