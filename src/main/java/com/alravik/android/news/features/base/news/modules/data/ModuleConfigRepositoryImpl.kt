package com.alravik.android.news.features.base.news.modules.data

import com.alravik.android.configuration.ConfigurationRepository
import javax.inject.Inject

/**
 * The module configuration, as the app's configuration repository holds it.
 */
class ModuleConfigRepositoryImpl @Inject constructor(
    private val configRepo: ConfigurationRepository
) : ModuleConfigRepository
