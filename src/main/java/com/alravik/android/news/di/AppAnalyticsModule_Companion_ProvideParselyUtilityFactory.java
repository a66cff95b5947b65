/*
 * Supplies IParselyUtility with no dependencies. The module's Companion is called on every get(),
 * and a null return raises NullPointerException.
 */
package com.alravik.android.news.di;

import com.alravik.android.utils.IParselyUtility;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppAnalyticsModule_Companion_ProvideParselyUtilityFactory implements Factory<IParselyUtility> {
  @Override
  public IParselyUtility get() {
    return provideParselyUtility();
  }

  public static AppAnalyticsModule_Companion_ProvideParselyUtilityFactory create() {
    // Hands back the single, lazily initialized factory held by InstanceHolder.
    return InstanceHolder.INSTANCE;
  }

  public static IParselyUtility provideParselyUtility() {
    return Preconditions.checkNotNullFromProvides(AppAnalyticsModule.Companion.provideParselyUtility());
  }

  private static final class InstanceHolder {
    private static final AppAnalyticsModule_Companion_ProvideParselyUtilityFactory INSTANCE = new AppAnalyticsModule_Companion_ProvideParselyUtilityFactory();
  }
}
