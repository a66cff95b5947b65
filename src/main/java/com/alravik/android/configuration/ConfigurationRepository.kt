/*
 * Keeps the application configuration in a StateFlow and schedules its refresh. setAppConfig
 * publishes a changed config, restarts a one-shot timer that calls refreshConfig after the
 * config's refresh interval, and hands configs of the legacy type to the remote source. The flow
 * holds null until the first setAppConfig.
 */
package com.alravik.android.configuration

import android.content.Context
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import timber.log.Timber

/**
 * Repository that vends the application configuration and schedules
 * its periodic refresh.
 */
class ConfigurationRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dataCoroutineScope: CoroutineScope,
    private val appConfigRemoteSource: ApplicationConfigurationLegacyDataSource,
) : IConfigurationRepository {

    private val tag = javaClass.simpleName

    private val _applicationConfiguration = MutableStateFlow<IApplicationConfiguration?>(null)
    override val applicationConfiguration: StateFlow<IApplicationConfiguration?> =
        _applicationConfiguration

    /**
     * Keeps at most one pending refresh, because each schedule cancels the previous job before it
     * launches a new one.
     */
    private var timingJob: Job? = null

    override suspend fun refreshConfig() {
        appConfigRemoteSource.ensureRemoteConfigLoaded(context, true, null)
    }

    override suspend fun setAppConfig(newConfig: IApplicationConfiguration) {
        // The check uses equals, so an equal config leaves the pending refresh timer running
        // unchanged.
        if (newConfig == applicationConfiguration.value) {
            return
        }
        _applicationConfiguration.value = newConfig
        // Scheduling comes before forwarding, so a config of any other type still gets a refresh
        // timer.
        scheduleNext(newConfig.appConfigRefreshTimeInMin)

        // Hand the new config to the legacy source when it is of the legacy type.
        when (newConfig) {
            is ApplicationConfiguration -> {
                appConfigRemoteSource.setAppConfig(context, newConfig)
            }
            else -> {
                Timber.tag(tag).e(javaClass.name +
                        " expected configuration of type ${IApplicationConfiguration::class.java}")
                Timber.tag(tag).w("Ignored new configuration: $newConfig")
            }
        }
    }

    private suspend fun scheduleNext(minutesDeferred: Int) {
        timingJob?.cancel()
        timingJob = dataCoroutineScope.launch {
            // The refresh time is given in minutes; convert it to milliseconds
            delay(minutesDeferred * 60_000L)
            refreshConfig()
        }
    }

    override fun isTablet(): Boolean = context.resources.getBoolean(R.bool.isTablet)

    override fun isUsat() = context.resources.getBoolean(R.bool.isUsat)
}
