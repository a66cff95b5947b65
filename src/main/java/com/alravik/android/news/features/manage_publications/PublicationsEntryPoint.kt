/*
 * Exposes the publication use cases and repository from the singleton component, so code that Hilt
 * does not construct can fetch them through Hilt's EntryPoints with an application context.
 */
package com.alravik.android.news.features.manage_publications

import com.alravik.android.news.features.manage_publications.data.IPublicationRepository
import com.alravik.android.news.features.manage_publications.domain.GetLocalPublicationsUseCase
import com.alravik.android.news.features.manage_publications.domain.GetSelectedLocalPublicationUseCase
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** The reader's local publications, for the code that Hilt does not inject. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface PublicationsEntryPoint {
    fun getLocalPublicationsUseCase(): GetLocalPublicationsUseCase

    fun getSelectedLocalPublicationUseCase(): GetSelectedLocalPublicationUseCase

    /**
     * Returns whatever the singleton graph binds to the interface, so callers depend only on the
     * repository abstraction.
     */
    fun getPublicationRepository(): IPublicationRepository
}
