/*
 * Registers AssembledContentViewModel with Hilt in two ways: the view model goes into a map of
 * ViewModel keyed by its class name, and that name is added to a set of strings.
 */
package com.alravik.android.news.features.base.news.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AssembledContentViewModel_HiltModules {
  private AssembledContentViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key and the string returned by KeyModule are the same literal, and the set entry and
     * the map entry only point at the same view model while the two stay equal.
     */
    @Binds
    @IntoMap
    @StringKey("com.alravik.android.news.features.base.news.ui.AssembledContentViewModel")
    public abstract ViewModel binds(AssembledContentViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Static provider method, so the module itself is never instantiated; its private constructor
     * blocks that.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.alravik.android.news.features.base.news.ui.AssembledContentViewModel";
    }
  }
}
