/*
 * Supplies CalendarDateTimeUtilityKt by delegating to the module's INSTANCE on every get(). With
 * no dependencies, one shared factory serves all callers.
 */
package com.alravik.android.news.di;

import com.alravik.android.utils.CalendarDateTimeUtilityKt;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SingletonUtilsModule_ProvideCalendarDateTimeUtilityKyFactory implements Factory<CalendarDateTimeUtilityKt> {
  @Override
  public CalendarDateTimeUtilityKt get() {
    return provideCalendarDateTimeUtilityKy();
  }

  public static SingletonUtilsModule_ProvideCalendarDateTimeUtilityKyFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CalendarDateTimeUtilityKt provideCalendarDateTimeUtilityKy() {
    // Runs the module method and its null check on every call, so no utility is cached here.
    return Preconditions.checkNotNullFromProvides(SingletonUtilsModule.INSTANCE.provideCalendarDateTimeUtilityKy());
  }

  /**
   * JVM class initialization makes sure INSTANCE is created once, even if calls to create() race
   * across threads.
   */
  private static final class InstanceHolder {
    private static final SingletonUtilsModule_ProvideCalendarDateTimeUtilityKyFactory INSTANCE = new SingletonUtilsModule_ProvideCalendarDateTimeUtilityKyFactory();
  }
}
