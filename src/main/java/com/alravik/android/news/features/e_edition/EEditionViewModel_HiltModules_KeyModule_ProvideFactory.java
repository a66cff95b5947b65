/*
 * Dagger Factory around KeyModule.provide: get() and the static provide() both return the view
 * model's key string after a null check, and the class holds no fields of its own.
 */
package com.alravik.android.news.features.e_edition;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stateless, so one shared instance serves every caller through InstanceHolder.
 */
public final class EEditionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  /**
   * Each call runs the module method again rather than caching the string.
   */
  @Override
  public String get() {
    return provide();
  }

  public static EEditionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is loaded on first use, which gives lazy, thread-safe creation of the
    // single instance.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module method returns null, because a provides method may not yield null here.
    return Preconditions.checkNotNullFromProvides(EEditionViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * Built the first time InstanceHolder is touched, which only create() does.
     */
    private static final EEditionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EEditionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
