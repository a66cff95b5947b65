/*
 * Builds INavModuleService from a Context. get() pulls the Context from its provider at call time
 * and passes it to the module's Companion. Unlike the factories without arguments, this one keeps
 * a provider, so create() returns a new instance on each call.
 */
package com.alravik.android.news.di;

import android.content.Context;

import com.alravik.android.utils.INavModuleService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityScopedModule_Companion_ProvideNavModuleServiceFactory implements Factory<INavModuleService> {
  private final Provider<Context> contextProvider;

  public ActivityScopedModule_Companion_ProvideNavModuleServiceFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public INavModuleService get() {
    // The Context is fetched on every get(), so a provider that yields different contexts gives
    // each result its own.
    return provideNavModuleService(contextProvider.get());
  }

  public static ActivityScopedModule_Companion_ProvideNavModuleServiceFactory create(
      Provider<Context> contextProvider) {
    return new ActivityScopedModule_Companion_ProvideNavModuleServiceFactory(contextProvider);
  }

  public static INavModuleService provideNavModuleService(Context context) {
    return Preconditions.checkNotNullFromProvides(ActivityScopedModule.Companion.provideNavModuleService(context));
  }
}
