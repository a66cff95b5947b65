/*
 * Builds the singleton network stack for the parse.ly API: a Retrofit client gets its base URL
 * from resources and is tagged with a name qualifier, then is used to create the ParseLyApi
 * service, alongside an item mapper that takes no arguments.
 */
package com.alravik.android.news.di

import android.content.Context
import com.alravik.android.euclid_repository.parsely.base.remote.ParseLyApi
import com.alravik.android.euclid_repository.parsely.base.remote.ParseLyItemRemoteMapper
import com.alravik.android.euclid_repository.parsely.base.remote.ParseLyRetrofit
import com.alravik.android.news.R

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Named
import javax.inject.Singleton

import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object ParseLyModule {
    @Provides
    @Singleton
    @Named("parse.ly")
    fun provideParseLyRetrofit(@ApplicationContext context: Context): Retrofit {
        // ParseLyRetrofit is a shared object, so baseUrl is assigned on it before instance is read
        // and handed to Hilt.
        val parseLyRetrofit = ParseLyRetrofit
        // The API's root is the app's setting, beside its other server addresses.
        parseLyRetrofit.baseUrl = context.getString(R.string.parsely_api_url)
        return parseLyRetrofit.instance
    }
    @Provides
    @Singleton
    fun provideParseLyApi(@Named("parse.ly") parseLyRetrofit: Retrofit): ParseLyApi {
        return parseLyRetrofit.create(ParseLyApi::class.java)
    }
    @Provides
    @Singleton
    fun provideParseLyItemRemoteMapper(): ParseLyItemRemoteMapper {
        return ParseLyItemRemoteMapper()
    }
}
