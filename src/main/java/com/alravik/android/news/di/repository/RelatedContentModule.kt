/*
 * Builds the two singletons of Parse.ly related content: a remote source over the shared
 * ParseLyApi and item mapper, and a repository that combines that source with the API environment.
 * Hilt passes the first into the second, so the app holds one source and one repository for its
 * whole life.
 */
package com.alravik.android.news.di.repository

import com.alravik.android.euclid_repository.IApiEnvironment
import com.alravik.android.euclid_repository.parsely.base.remote.ParseLyApi
import com.alravik.android.euclid_repository.parsely.base.remote.ParseLyItemRemoteMapper
import com.alravik.android.euclid_repository.parsely.related.RelatedContentRepository
import com.alravik.android.euclid_repository.parsely.related.RelatedIdsRemoteSource
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Provides the content Parse.ly recommends to the reader, on the shared Parse.ly API.
 */
@Module
@InstallIn(SingletonComponent::class)
object RelatedContentModule {
    @Provides
    @Singleton
    fun provideRelatedIdsRemoteSource(parseLyApi: ParseLyApi, mapper: ParseLyItemRemoteMapper): RelatedIdsRemoteSource =
        RelatedIdsRemoteSource(parseLyApi, mapper)

    @Provides
    @Singleton
    fun provideRelatedContentRepository(
        remoteSource: RelatedIdsRemoteSource,
        environmentInfo: IApiEnvironment
    ): RelatedContentRepository = RelatedContentRepository(remoteSource, environmentInfo)
}
