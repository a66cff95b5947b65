/*
 * Supplies the view model's key string to Dagger. Both get and provide return KeyModule.provide()
 * after a null check, and create always returns the same instance.
 */
package com.alravik.android.news.features.front;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stateless, so one shared instance serves every caller through InstanceHolder.
 */
public final class ActivityNavigationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ActivityNavigationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the provider method returns null, because the @Provides
    // method is not marked nullable.
    return Preconditions.checkNotNullFromProvides(ActivityNavigationViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ActivityNavigationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ActivityNavigationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
