/*
 * Supplies IHideAdDialog. Every get() calls the static provideHideAdView(), which asks the
 * module's Companion for a value; the factory holds no state, so create() reuses one instance.
 */
package com.alravik.android.news.di;

import com.alravik.android.weather.utils.IHideAdDialog;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityScopedModule_Companion_ProvideHideAdViewFactory implements Factory<IHideAdDialog> {
  @Override
  public IHideAdDialog get() {
    return provideHideAdView();
  }

  public static ActivityScopedModule_Companion_ProvideHideAdViewFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IHideAdDialog provideHideAdView() {
    // A null from the module method throws NullPointerException here, so it never reaches the
    // injection site.
    return Preconditions.checkNotNullFromProvides(ActivityScopedModule.Companion.provideHideAdView());
  }

  private static final class InstanceHolder {
    private static final ActivityScopedModule_Companion_ProvideHideAdViewFactory INSTANCE = new ActivityScopedModule_Companion_ProvideHideAdViewFactory();
  }
}
