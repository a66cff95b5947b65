/*
 * Combines a ParseLyApi and a ParseLyItemRemoteMapper into an ITopPostRemoteSource. The factory
 * stores a provider for each input. get() resolves the API first and the mapper second, then
 * passes both to the module's Companion, whose result is null-checked.
 */
package com.alravik.android.news.di;

import com.alravik.android.euclid_repository.parsely.base.remote.ParseLyApi;
import com.alravik.android.euclid_repository.parsely.base.remote.ParseLyItemRemoteMapper;
import com.alravik.android.euclid_repository.parsely.topposts.remote.ITopPostRemoteSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TopPostsModule_Companion_ProvideTopPostRemoteSourceFactory implements Factory<ITopPostRemoteSource> {
  private final Provider<ParseLyApi> apiProvider;

  private final Provider<ParseLyItemRemoteMapper> mapperProvider;

  public TopPostsModule_Companion_ProvideTopPostRemoteSourceFactory(
      Provider<ParseLyApi> apiProvider, Provider<ParseLyItemRemoteMapper> mapperProvider) {
    this.apiProvider = apiProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public ITopPostRemoteSource get() {
    return provideTopPostRemoteSource(apiProvider.get(), mapperProvider.get());
  }

  public static TopPostsModule_Companion_ProvideTopPostRemoteSourceFactory create(
      Provider<ParseLyApi> apiProvider, Provider<ParseLyItemRemoteMapper> mapperProvider) {
    // Nothing is resolved at creation; both providers stay unused until get() runs.
    return new TopPostsModule_Companion_ProvideTopPostRemoteSourceFactory(apiProvider, mapperProvider);
  }

  public static ITopPostRemoteSource provideTopPostRemoteSource(ParseLyApi api,
      ParseLyItemRemoteMapper mapper) {
    // Callers that already hold both values can build a source directly, without providers.
    return Preconditions.checkNotNullFromProvides(TopPostsModule.Companion.provideTopPostRemoteSource(api, mapper));
  }
}
