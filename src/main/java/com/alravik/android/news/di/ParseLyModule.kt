package com.alravik.android.news.di

import com.alravik.android.euclid_repository.parsely.base.remote.ParseLyApi
import com.alravik.android.euclid_repository.parsely.base.remote.ParseLyItemRemoteMapper
import com.alravik.android.euclid_repository.parsely.base.remote.ParseLyRetrofit

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Named
import javax.inject.Singleton

import retrofit2.Retrofit

/**
 * Provides parse.ly networking as app-wide singletons.
 */
@Module
@InstallIn(SingletonComponent::class)
object ParseLyModule {
    /**
     * The "parse.ly" name keeps this Retrofit separate from any other Retrofit binding in the
     * graph. Consumers must use the same qualifier.
     */
    @Provides
    @Singleton
    @Named("parse.ly")
    fun provideParseLyRetrofit(): Retrofit {
        val parseLyRetrofit = ParseLyRetrofit
        return parseLyRetrofit.instance
    }
    @Provides
    @Singleton
    fun provideParseLyApi(@Named("parse.ly") parseLyRetrofit: Retrofit): ParseLyApi {
        // Builds the API from the named Retrofit, so its base URL and converters come from
        // ParseLyRetrofit.
        return parseLyRetrofit.create(ParseLyApi::class.java)
    }
    @Provides
    @Singleton
    fun provideParseLyItemRemoteMapper(): ParseLyItemRemoteMapper {
        return ParseLyItemRemoteMapper()
    }
}
