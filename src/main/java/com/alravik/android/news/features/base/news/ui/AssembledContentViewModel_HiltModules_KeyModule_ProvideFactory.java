/*
 * Wraps KeyModule's static provide method in a factory that yields the view model's class-name key
 * as a String.
 */
package com.alravik.android.news.features.base.news.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AssembledContentViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AssembledContentViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws a NullPointerException if provide returns null; here the
    // value is a constant literal, so the check always passes.
    return Preconditions.checkNotNullFromProvides(AssembledContentViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class is loaded only on the first create() call, so the single instance is built
   * lazily and class initialization makes that thread-safe.
   */
  private static final class InstanceHolder {
    private static final AssembledContentViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AssembledContentViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
