/*
 * Supplies the view model's key string through a Dagger Factory: get and the static provide both
 * call KeyModule.provide and pass its result through a not-null check.
 */
package com.alravik.android.news.features.caught_up;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CaughtUpViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CaughtUpViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(CaughtUpViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * INSTANCE is built the first time create reads this holder, and class initialization runs only
   * once.
   */
  private static final class InstanceHolder {
    private static final CaughtUpViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CaughtUpViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
