/*
 * Serves KeyModule's class name string as a Dagger Factory; create() hands out one shared factory,
 * and get() and provide() both return the key.
 */
package com.alravik.android.news.features.onboarding;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FormerPrintUserMigration_FormerPrintOnboardingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static FormerPrintUserMigration_FormerPrintOnboardingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // INSTANCE is built when InstanceHolder is first loaded, on the first create() call, and
    // reused after that, since the factory holds no state.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if provide() returns null, as Dagger does for any @Provides method not marked
    // nullable.
    return Preconditions.checkNotNullFromProvides(FormerPrintUserMigration_FormerPrintOnboardingViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final FormerPrintUserMigration_FormerPrintOnboardingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FormerPrintUserMigration_FormerPrintOnboardingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
