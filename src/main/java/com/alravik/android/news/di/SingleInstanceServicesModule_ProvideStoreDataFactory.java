/*
 * Supplies IStoreData by taking a Context from the provider on each get() and passing it to
 * SingleInstanceServicesModule's provider function, with no caching of its own.
 * checkNotNullFromProvides throws when the module returns null, so get() never returns null.
 */
package com.alravik.android.news.di;

import android.content.Context;

import com.alravik.android.configuration.IStoreData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Reads the store data from the context the provider gives.
 */
public final class SingleInstanceServicesModule_ProvideStoreDataFactory implements Factory<IStoreData> {
  private final Provider<Context> contextProvider;

  public SingleInstanceServicesModule_ProvideStoreDataFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public IStoreData get() {
    return provideStoreData(contextProvider.get());
  }

  public static SingleInstanceServicesModule_ProvideStoreDataFactory create(Provider<Context> contextProvider) {
    return new SingleInstanceServicesModule_ProvideStoreDataFactory(contextProvider);
  }

  public static IStoreData provideStoreData(Context context) {
    return Preconditions.checkNotNullFromProvides(SingleInstanceServicesModule.INSTANCE.provideStoreData(context));
  }
}
