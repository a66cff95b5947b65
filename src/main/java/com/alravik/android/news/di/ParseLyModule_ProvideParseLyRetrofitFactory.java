package com.alravik.android.news.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

/**
 * Stateless factory that calls the module for a new Retrofit on every get() unless the component
 * caches it.
 */
public final class ParseLyModule_ProvideParseLyRetrofitFactory implements Factory<Retrofit> {
  @Override
  public Retrofit get() {
    return provideParseLyRetrofit();
  }

  public static ParseLyModule_ProvideParseLyRetrofitFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Retrofit provideParseLyRetrofit() {
    // A null Retrofit from the module fails right here.
    return Preconditions.checkNotNullFromProvides(ParseLyModule.INSTANCE.provideParseLyRetrofit());
  }

  private static final class InstanceHolder {
    private static final ParseLyModule_ProvideParseLyRetrofitFactory INSTANCE = new ParseLyModule_ProvideParseLyRetrofitFactory();
  }
}
