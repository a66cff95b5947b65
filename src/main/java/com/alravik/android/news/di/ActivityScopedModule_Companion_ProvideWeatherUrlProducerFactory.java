/*
 * Supplies IWeatherUrlProducer from the module's Companion, with no dependencies, through both the
 * instance method get() and the static provideWeatherUrlProducer().
 */
package com.alravik.android.news.di;

import com.alravik.android.weather.utils.IWeatherUrlProducer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityScopedModule_Companion_ProvideWeatherUrlProducerFactory implements Factory<IWeatherUrlProducer> {
  @Override
  public IWeatherUrlProducer get() {
    return provideWeatherUrlProducer();
  }

  /**
   * Returns the same factory every time, which works because the class has no fields.
   */
  public static ActivityScopedModule_Companion_ProvideWeatherUrlProducerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Can be called without a factory instance; it runs the module method and its null check on
   * every call.
   */
  public static IWeatherUrlProducer provideWeatherUrlProducer() {
    return Preconditions.checkNotNullFromProvides(ActivityScopedModule.Companion.provideWeatherUrlProducer());
  }

  private static final class InstanceHolder {
    private static final ActivityScopedModule_Companion_ProvideWeatherUrlProducerFactory INSTANCE = new ActivityScopedModule_Companion_ProvideWeatherUrlProducerFactory();
  }
}
