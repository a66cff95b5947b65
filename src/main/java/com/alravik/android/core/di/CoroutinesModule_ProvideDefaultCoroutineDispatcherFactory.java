/*
 * Supplies the default CoroutineDispatcher to the dependency graph. get(), the static provide
 * method and create() all lead back to CoroutinesModule.INSTANCE, and the dispatcher it returns is
 * null-checked before it is handed out.
 */
package com.alravik.android.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Stateless factory for the default dispatcher, for work on the CPU; the module hands out the
 * same dispatcher on every call.
 */
public final class CoroutinesModule_ProvideDefaultCoroutineDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return provideDefaultCoroutineDispatcher();
  }

  public static CoroutinesModule_ProvideDefaultCoroutineDispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher provideDefaultCoroutineDispatcher() {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so callers
    // never receive a null dispatcher.
    return Preconditions.checkNotNullFromProvides(CoroutinesModule.INSTANCE.provideDefaultCoroutineDispatcher());
  }

  /**
   * The holder class is loaded, and the single instance built, on the first create() call; JVM
   * class initialization runs that only once, even with concurrent callers.
   */
  private static final class InstanceHolder {
    private static final CoroutinesModule_ProvideDefaultCoroutineDispatcherFactory INSTANCE = new CoroutinesModule_ProvideDefaultCoroutineDispatcherFactory();
  }
}
