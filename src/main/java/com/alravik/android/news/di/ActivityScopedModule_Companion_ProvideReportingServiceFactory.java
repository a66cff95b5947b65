/*
 * Supplies ReportingService by delegating to the module's Companion on each get(). create()
 * returns one lazily created shared factory, since there is nothing to hold per instance.
 */
package com.alravik.android.news.di;

import com.alravik.android.utils.ReportingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityScopedModule_Companion_ProvideReportingServiceFactory implements Factory<ReportingService> {
  @Override
  public ReportingService get() {
    return provideReportingService();
  }

  public static ActivityScopedModule_Companion_ProvideReportingServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ReportingService provideReportingService() {
    // Dagger's check turns a null result into a NullPointerException, so callers never receive
    // null.
    return Preconditions.checkNotNullFromProvides(ActivityScopedModule.Companion.provideReportingService());
  }

  private static final class InstanceHolder {
    private static final ActivityScopedModule_Companion_ProvideReportingServiceFactory INSTANCE = new ActivityScopedModule_Companion_ProvideReportingServiceFactory();
  }
}
