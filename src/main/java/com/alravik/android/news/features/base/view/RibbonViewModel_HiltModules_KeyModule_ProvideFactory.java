/*
 * Supplies KeyModule's class-name string as a Factory. get() and the static provide() both return
 * it, and checkNotNullFromProvides throws if the module method ever returns null.
 */
package com.alravik.android.news.features.base.view;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stateless, so one shared instance serves every caller through InstanceHolder.
 */
public final class RibbonViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static RibbonViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(RibbonViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class defers making INSTANCE until create() first runs, and JVM class
   * initialisation ensures it is made only once.
   */
  private static final class InstanceHolder {
    private static final RibbonViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RibbonViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
