/*
 * Hands out one shared factory that supplies the CatchUpViewModel key string from KeyModule, with
 * a null check on the result.
 */
package com.alravik.android.news.feature.foryou.catchup;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CatchUpViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CatchUpViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(CatchUpViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The JVM initializes this holder once, on the first create() call, so the instance is built
   * lazily and then reused.
   */
  private static final class InstanceHolder {
    private static final CatchUpViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CatchUpViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
