/*
 * Supplies the IO CoroutineDispatcher to the dependency graph. get() and the static provide method
 * both ask CoroutinesModule.INSTANCE and reject a null result, while create() always returns one
 * shared factory.
 */
package com.alravik.android.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Stateless factory for the IO dispatcher, for network and disk work; the module hands out the
 * same dispatcher on every call.
 */
public final class CoroutinesModule_ProvideIOCoroutineDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return provideIOCoroutineDispatcher();
  }

  public static CoroutinesModule_ProvideIOCoroutineDispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher provideIOCoroutineDispatcher() {
    // A null from the module ends in NullPointerException here rather than reaching whatever
    // injects the dispatcher.
    return Preconditions.checkNotNullFromProvides(CoroutinesModule.INSTANCE.provideIOCoroutineDispatcher());
  }

  /**
   * The instance is built lazily, when create() first touches this holder, and is then reused for
   * every later call.
   */
  private static final class InstanceHolder {
    private static final CoroutinesModule_ProvideIOCoroutineDispatcherFactory INSTANCE = new CoroutinesModule_ProvideIOCoroutineDispatcherFactory();
  }
}
