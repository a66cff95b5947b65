/*
 * Reads the configuration afresh on every call, so a configuration that arrives later changes the
 * limit at once.
 */
package com.alravik.android.news.features.manage_publications.domain

import com.alravik.android.configuration.IConfigurationRepository
import javax.inject.Inject

/**
 * How many local publications the reader may follow, as the configuration says: the expanded
 * limit for a reader with expanded access, else the default one; 0 before a configuration is in.
 */
class GetLocalPublicationsLimitUseCase @Inject constructor(
    private val configurationRepository: IConfigurationRepository
) {
    operator fun invoke(expandedAccess: Boolean): Int {
        // With no configuration yet the limit is 0, so GetLocalPublicationsUseCase then yields an
        // empty list.
        val config = configurationRepository.applicationConfiguration.value ?: return 0
        return if (expandedAccess) config.expandedPublicationsLimit else config.defaultPublicationsLimit
    }
}
