/*
 * Lets Dagger get the application scope from CoroutinesModule without holding any state, so one
 * shared factory instance serves every request.
 */
package com.alravik.android.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

/**
 * Builds a new application scope on each call; the component keeps one.
 */
public final class CoroutinesModule_ProvideCoroutineScopeFactory implements Factory<CoroutineScope> {
  @Override
  public CoroutineScope get() {
    return provideCoroutineScope();
  }

  public static CoroutinesModule_ProvideCoroutineScopeFactory create() {
    // By the JVM's class initialization rules, InstanceHolder creates that instance lazily on
    // first use, and thread-safely.
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineScope provideCoroutineScope() {
    // A null result from the module is rejected here, before it reaches the graph.
    return Preconditions.checkNotNullFromProvides(CoroutinesModule.INSTANCE.provideCoroutineScope());
  }

  private static final class InstanceHolder {
    private static final CoroutinesModule_ProvideCoroutineScopeFactory INSTANCE = new CoroutinesModule_ProvideCoroutineScopeFactory();
  }
}
