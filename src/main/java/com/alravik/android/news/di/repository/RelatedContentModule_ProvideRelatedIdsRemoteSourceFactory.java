/*
 * Produces the RelatedIdsRemoteSource that the repository factory in this package takes as input,
 * by passing a ParseLyApi and a ParseLyItemRemoteMapper to RelatedContentModule. get() fetches
 * both from their providers on each call, so whether instances are shared depends on how those
 * providers are scoped.
 */
package com.alravik.android.news.di.repository;

import com.alravik.android.euclid_repository.parsely.base.remote.ParseLyApi;
import com.alravik.android.euclid_repository.parsely.base.remote.ParseLyItemRemoteMapper;
import com.alravik.android.euclid_repository.parsely.related.RelatedIdsRemoteSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RelatedContentModule_ProvideRelatedIdsRemoteSourceFactory implements Factory<RelatedIdsRemoteSource> {
    private final Provider<ParseLyApi> parseLyApiProvider;
    private final Provider<ParseLyItemRemoteMapper> mapperProvider;

    public RelatedContentModule_ProvideRelatedIdsRemoteSourceFactory(Provider<ParseLyApi> parseLyApiProvider, Provider<ParseLyItemRemoteMapper> mapperProvider) {
        this.parseLyApiProvider = parseLyApiProvider;
        this.mapperProvider = mapperProvider;
    }

    @Override
    public RelatedIdsRemoteSource get() {
        // The api provider is called before the mapper provider.
        return provideRelatedIdsRemoteSource(this.parseLyApiProvider.get(), this.mapperProvider.get());
    }

    public static RelatedContentModule_ProvideRelatedIdsRemoteSourceFactory create(Provider<ParseLyApi> parseLyApiProvider, Provider<ParseLyItemRemoteMapper> mapperProvider) {
        return new RelatedContentModule_ProvideRelatedIdsRemoteSourceFactory(parseLyApiProvider, mapperProvider);
    }

    /**
     * Static entry point that bypasses the providers. The wrapped check throws a
     * NullPointerException if the module method yields null, so callers never receive a null
     * source.
     */
    public static RelatedIdsRemoteSource provideRelatedIdsRemoteSource(ParseLyApi parseLyApi, ParseLyItemRemoteMapper mapper) {
        return Preconditions.checkNotNullFromProvides(RelatedContentModule.INSTANCE.provideRelatedIdsRemoteSource(parseLyApi, mapper));
    }
}
