/*
 * Supplies the view model key string from KeyModule of PublicationsViewModel_HiltModules as a
 * Dagger Factory of String, and get and the static provide return the same string.
 */
package com.alravik.android.news.features.manage_publications;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stateless, so one shared instance serves every caller through InstanceHolder.
 */
public final class PublicationsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PublicationsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Runs the module method on every use, with nothing cached, and rejects a null from it.
    return Preconditions.checkNotNullFromProvides(PublicationsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final PublicationsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PublicationsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
