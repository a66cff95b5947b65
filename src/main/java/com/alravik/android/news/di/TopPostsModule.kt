/*
 * Wires the top-posts feature into the app-wide Hilt graph. Any request for ITopPostRepository
 * gets the one TopPostRepository, and the remote source it needs is built here from the shared
 * Parse.ly API and item mapper. Both are singletons, so every screen reads top posts through the
 * same instances.
 */
package com.alravik.android.news.di

import com.alravik.android.content.parsely.ParseLyItem
import com.alravik.android.euclid_repository.parsely.base.remote.ParseLyApi
import com.alravik.android.euclid_repository.parsely.base.remote.ParseLyItemRemoteMapper
import com.alravik.android.euclid_repository.parsely.topposts.ITopPostRepository
import com.alravik.android.euclid_repository.parsely.topposts.TopPostRepository
import com.alravik.android.euclid_repository.parsely.topposts.remote.ITopPostRemoteSource
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Provides the site's most read posts, fetched from Parse.ly and kept by one shared repository.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class TopPostsModule {
    @Binds
    @Singleton
    abstract fun bindTopPostRepository(repository: TopPostRepository): ITopPostRepository

    companion object {
        @Provides
        @Singleton
        fun provideTopPostRemoteSource(api: ParseLyApi, mapper: ParseLyItemRemoteMapper): ITopPostRemoteSource =
            object : ITopPostRemoteSource {
                // Fetches the raw top posts for the host and the optional section, then maps them
                // to ParseLyItem. A null section is handed to the API unchanged, and API or
                // mapping failures reach the caller.
                override suspend fun get(host: String, section: String?): List<ParseLyItem> =
                    mapper.map(api.getTopPosts(host, section))
            }
    }
}
