/*
 * Registers CatchUpViewModel under one fully qualified class name. BindsModule puts it into a
 * String-to-ViewModel map, and KeyModule adds the same name to a String set.
 */
package com.alravik.android.news.feature.foryou.catchup;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CatchUpViewModel_HiltModules {
  private CatchUpViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.alravik.android.news.feature.foryou.catchup.CatchUpViewModel")
    public abstract ViewModel binds(CatchUpViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must stay identical to the StringKey above, or the set entry and the map key stop
      // matching.
      return "com.alravik.android.news.feature.foryou.catchup.CatchUpViewModel";
    }
  }
}
