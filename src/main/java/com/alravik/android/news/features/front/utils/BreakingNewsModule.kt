/*
 * Dagger module that wires BreakingNews with the shared preferences repository, a remote data
 * source built from the API environment, and the parser's ObjectMapper.
 */
package com.alravik.android.news.features.front.utils

import com.alravik.android.content.Parser
import com.alravik.android.euclid_repository.IApiEnvironment
import com.alravik.android.euclid_repository.IPreferencesRepository
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
object BreakingNewsModule {

    /**
     * Singleton scope gives every injection site the same queue and closed-id cache.
     */
    @Provides
    @Singleton
    fun provideBreakingNews(preferences: IPreferencesRepository, dataSource: BreakingNewsRemoteDataSource) : BreakingNews {
        return BreakingNews(preferences, dataSource, Parser.objectMapper)
    }


    /**
     * Unscoped, so each request builds a new data source.
     */
    @Provides
    fun provideBreakingNewsRemoteDataSource(apiEnvironment: IApiEnvironment): BreakingNewsRemoteDataSource {
        return BreakingNewsRemoteDataSourceImpl(apiEnvironment)
    }
}
