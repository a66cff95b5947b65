/*
 * Builds a RelatedContentRepository from a RelatedIdsRemoteSource and an IApiEnvironment by
 * delegating to RelatedContentModule. The factory holds only the two providers. get() resolves
 * both, remote source first and environment second, and hands them to the static method, which
 * throws if the module returns null.
 */
package com.alravik.android.news.di.repository;

import com.alravik.android.euclid_repository.IApiEnvironment;
import com.alravik.android.euclid_repository.parsely.related.RelatedContentRepository;
import com.alravik.android.euclid_repository.parsely.related.RelatedIdsRemoteSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RelatedContentModule_ProvideRelatedContentRepositoryFactory implements Factory<RelatedContentRepository> {
    private final Provider<IApiEnvironment> environmentInfoProvider;
    private final Provider<RelatedIdsRemoteSource> remoteSourceProvider;

    /**
     * Argument order is remote source, then environment. This matches create() and
     * provideRelatedContentRepository, not the order in which the fields are declared.
     */
    public RelatedContentModule_ProvideRelatedContentRepositoryFactory(Provider<RelatedIdsRemoteSource> remoteSourceProvider, Provider<IApiEnvironment> environmentInfoProvider) {
        this.remoteSourceProvider = remoteSourceProvider;
        this.environmentInfoProvider = environmentInfoProvider;
    }

    @Override
    public RelatedContentRepository get() {
        return provideRelatedContentRepository(this.remoteSourceProvider.get(), this.environmentInfoProvider.get());
    }

    public static RelatedContentModule_ProvideRelatedContentRepositoryFactory create(Provider<RelatedIdsRemoteSource> remoteSourceProvider, Provider<IApiEnvironment> environmentInfoProvider) {
        return new RelatedContentModule_ProvideRelatedContentRepositoryFactory(remoteSourceProvider, environmentInfoProvider);
    }

    /**
     * Usable without a factory instance when both dependencies are already at hand. Because of the
     * null check, a module that returns null fails here with an exception rather than later at a
     * point of use.
     */
    public static RelatedContentRepository provideRelatedContentRepository(RelatedIdsRemoteSource remoteSource, IApiEnvironment environmentInfo) {
        return Preconditions.checkNotNullFromProvides(RelatedContentModule.INSTANCE.provideRelatedContentRepository(remoteSource, environmentInfo));
    }
}
