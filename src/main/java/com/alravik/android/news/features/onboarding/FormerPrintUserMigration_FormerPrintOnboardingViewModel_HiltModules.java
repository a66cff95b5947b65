/*
 * Registers FormerPrintOnboardingViewModel with Hilt's view model factory in two halves:
 * BindsModule adds the instance to a map of ViewModels keyed by class name, and KeyModule adds the
 * same name to a set of keys.
 */
package com.alravik.android.news.features.onboarding;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class FormerPrintUserMigration_FormerPrintOnboardingViewModel_HiltModules {
  /**
   * Only a holder for the two modules; it is never instantiated.
   */
  private FormerPrintUserMigration_FormerPrintOnboardingViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    /**
     * The module is abstract and only declares a binding, so Dagger needs no instance of it.
     */
    private BindsModule() {
    }

    /**
     * The map key is the view model's binary class name (the nested class joined with '$'); it
     * has to match the string KeyModule contributes.
     */
    @Binds
    @IntoMap
    @StringKey("com.alravik.android.news.features.onboarding.FormerPrintUserMigration$FormerPrintOnboardingViewModel")
    public abstract ViewModel binds(FormerPrintUserMigration.FormerPrintOnboardingViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.alravik.android.news.features.onboarding.FormerPrintUserMigration$FormerPrintOnboardingViewModel";
    }
  }
}
