/*
 * Supplies IDeeplinking to the dependency graph. Both get() and the static
 * provideDeeplinkingService() call the module's Companion, and create() hands out one shared
 * factory because the class has no state.
 */
package com.alravik.android.news.di;

import com.alravik.android.utils.IDeeplinking;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityScopedModule_Companion_ProvideDeeplinkingServiceFactory implements Factory<IDeeplinking> {
  @Override
  public IDeeplinking get() {
    return provideDeeplinkingService();
  }

  public static ActivityScopedModule_Companion_ProvideDeeplinkingServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IDeeplinking provideDeeplinkingService() {
    return Preconditions.checkNotNullFromProvides(ActivityScopedModule.Companion.provideDeeplinkingService());
  }

  /**
   * The holder class loads only on the first create(), so the shared instance is built lazily and
   * once, under the JVM's class-initialization locking.
   */
  private static final class InstanceHolder {
    private static final ActivityScopedModule_Companion_ProvideDeeplinkingServiceFactory INSTANCE = new ActivityScopedModule_Companion_ProvideDeeplinkingServiceFactory();
  }
}
