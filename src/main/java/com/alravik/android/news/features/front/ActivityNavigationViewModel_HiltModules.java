/*
 * Registers ActivityNavigationViewModel for Hilt's view model lookup. BindsModule puts the
 * injected instance into a String-keyed map of ViewModel, and KeyModule adds the same name to a
 * set of view model keys.
 */
package com.alravik.android.news.features.front;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Two modules: one maps the view model under its class name, the other publishes that same name
 * into a set. Both strings must match exactly.
 */
public final class ActivityNavigationViewModel_HiltModules {
  /**
   * Private constructors keep these holders from being instantiated; Dagger uses only their
   * annotated methods.
   */
  private ActivityNavigationViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.alravik.android.news.features.front.ActivityNavigationViewModel")
    public abstract ViewModel binds(ActivityNavigationViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.alravik.android.news.features.front.ActivityNavigationViewModel";
    }
  }
}
