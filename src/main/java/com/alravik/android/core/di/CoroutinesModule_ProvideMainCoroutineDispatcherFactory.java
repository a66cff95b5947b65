/*
 * Supplies the main-thread CoroutineDispatcher to the dependency graph. Every path goes through
 * CoroutinesModule.INSTANCE with a null check, and create() returns a single lazily built factory.
 */
package com.alravik.android.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Stateless factory for the main thread's dispatcher; the module hands out the
 * same dispatcher on every call.
 */
public final class CoroutinesModule_ProvideMainCoroutineDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return provideMainCoroutineDispatcher();
  }

  public static CoroutinesModule_ProvideMainCoroutineDispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher provideMainCoroutineDispatcher() {
    // The same null check as the other dispatchers, so a module that returns null fails at
    // injection time.
    return Preconditions.checkNotNullFromProvides(CoroutinesModule.INSTANCE.provideMainCoroutineDispatcher());
  }

  /**
   * The JVM initializes this class on first use, so the factory exists only once create() is
   * called.
   */
  private static final class InstanceHolder {
    private static final CoroutinesModule_ProvideMainCoroutineDispatcherFactory INSTANCE = new CoroutinesModule_ProvideMainCoroutineDispatcherFactory();
  }
}
