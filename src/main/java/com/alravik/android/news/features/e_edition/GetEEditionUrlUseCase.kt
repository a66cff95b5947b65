/*
 * Returns the web e-edition's URL, read from the current app configuration's eNewspaper section on
 * every call, so a configuration update reaches the next load.
 */
package com.alravik.android.news.features.e_edition

import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.news.features.configuration.AppConfigRepository
import javax.inject.Inject

/** The web edition's address, from the app configuration. */
class GetEEditionUrlUseCase @Inject constructor(
    private val appConfigRepository: AppConfigRepository,
    private val preferencesRepository: IPreferencesRepository
) {
    operator fun invoke(): String = appConfigRepository.current.eNewspaperConfig.url
}
