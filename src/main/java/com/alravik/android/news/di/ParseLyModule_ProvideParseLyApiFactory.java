/*
 * Turns a Retrofit into a ParseLyApi. get() resolves the Retrofit provider and passes the instance
 * to the module's INSTANCE singleton.
 */
package com.alravik.android.news.di;

import com.alravik.android.euclid_repository.parsely.base.remote.ParseLyApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ParseLyModule_ProvideParseLyApiFactory implements Factory<ParseLyApi> {
  /**
   * The binding wired into this provider decides which Retrofit arrives here.
   */
  private final Provider<Retrofit> parseLyRetrofitProvider;

  public ParseLyModule_ProvideParseLyApiFactory(Provider<Retrofit> parseLyRetrofitProvider) {
    this.parseLyRetrofitProvider = parseLyRetrofitProvider;
  }

  @Override
  public ParseLyApi get() {
    return provideParseLyApi(parseLyRetrofitProvider.get());
  }

  public static ParseLyModule_ProvideParseLyApiFactory create(
      Provider<Retrofit> parseLyRetrofitProvider) {
    return new ParseLyModule_ProvideParseLyApiFactory(parseLyRetrofitProvider);
  }

  public static ParseLyApi provideParseLyApi(Retrofit parseLyRetrofit) {
    // The module is reached through INSTANCE, not Companion, so the module object itself holds the
    // provide method; a null result throws.
    return Preconditions.checkNotNullFromProvides(ParseLyModule.INSTANCE.provideParseLyApi(parseLyRetrofit));
  }
}
