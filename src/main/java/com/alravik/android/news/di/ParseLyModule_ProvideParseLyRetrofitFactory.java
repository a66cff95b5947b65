/*
 * Feeds a Context into the module's INSTANCE to build a Retrofit, and fails with
 * NullPointerException if the module returns null. The factory keeps only the Context provider.
 */
package com.alravik.android.news.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Calls the module for a new Retrofit, from the application context, on every get() unless the
 * component caches it.
 */
public final class ParseLyModule_ProvideParseLyRetrofitFactory implements Factory<Retrofit> {
  private final Provider<Context> contextProvider;

  public ParseLyModule_ProvideParseLyRetrofitFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Retrofit get() {
    // The Context is taken from its provider only when a Retrofit is requested.
    return provideParseLyRetrofit(contextProvider.get());
  }

  /**
   * This factory is not shared like the ones without arguments, since each instance is tied to the
   * provider passed in.
   */
  public static ParseLyModule_ProvideParseLyRetrofitFactory create(Provider<Context> contextProvider) {
    return new ParseLyModule_ProvideParseLyRetrofitFactory(contextProvider);
  }

  public static Retrofit provideParseLyRetrofit(Context context) {
    return Preconditions.checkNotNullFromProvides(ParseLyModule.INSTANCE.provideParseLyRetrofit(context));
  }
}
