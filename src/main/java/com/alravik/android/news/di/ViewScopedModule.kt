/*
 * Gives each Hilt-injected view its own SectionColorProvider: @ViewScoped keeps one instance per
 * view component, and the provider builds it from the application context rather than from the
 * view's.
 */
package com.alravik.android.news.di

import android.content.Context

import com.alravik.android.news.feature.yoursections.SectionColorProvider

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewComponent
import dagger.hilt.android.qualifiers.ApplicationContext

import dagger.hilt.android.scopes.ViewScoped

@Module
@InstallIn(ViewComponent::class)
internal object ViewScopedModule {
    @Provides
    @ViewScoped
    fun provideSectionColorProvider(@ApplicationContext context: Context): SectionColorProvider {
        return SectionColorProviderImpl(context)
    }
}
