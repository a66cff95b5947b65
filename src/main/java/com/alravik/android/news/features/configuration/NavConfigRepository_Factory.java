/*
 * Builds NavConfigRepository instances from a Context provider.
 */
package com.alravik.android.news.features.configuration;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NavConfigRepository_Factory implements Factory<NavConfigRepository> {
  // The Context is read from the provider on each get call, not when the factory is built.
  private final Provider<Context> contextProvider;

  public NavConfigRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NavConfigRepository get() {
    // Each call creates a new repository.
    return newInstance(contextProvider.get());
  }

  public static NavConfigRepository_Factory create(Provider<Context> contextProvider) {
    return new NavConfigRepository_Factory(contextProvider);
  }

  // Lets callers build a repository directly from a Context, without a Provider.
  public static NavConfigRepository newInstance(Context context) {
    return new NavConfigRepository(context);
  }
}
