/*
 * Supplies ISectionEnum with no inputs. get() forwards to provideSectionEnumService(), which calls
 * the module's Companion and rejects a null result.
 */
package com.alravik.android.news.di;

import com.alravik.android.utils.ISectionEnum;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityScopedModule_Companion_ProvideSectionEnumServiceFactory implements Factory<ISectionEnum> {
  @Override
  public ISectionEnum get() {
    return provideSectionEnumService();
  }

  public static ActivityScopedModule_Companion_ProvideSectionEnumServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ISectionEnum provideSectionEnumService() {
    return Preconditions.checkNotNullFromProvides(ActivityScopedModule.Companion.provideSectionEnumService());
  }

  /**
   * Lazy holder: INSTANCE is built when create() first touches this class, once per class loader.
   */
  private static final class InstanceHolder {
    private static final ActivityScopedModule_Companion_ProvideSectionEnumServiceFactory INSTANCE = new ActivityScopedModule_Companion_ProvideSectionEnumServiceFactory();
  }
}
