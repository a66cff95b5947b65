/*
 * Puts ApplicationConfiguration.getAppConfig behind an injectable class tied to the application
 * context.
 */
package com.alravik.android.news.features.configuration

import android.content.Context
import com.alravik.android.configuration.IApplicationConfiguration
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Gives injected users the app configuration in use, loading it first when none is loaded.
 */
class AppConfigRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * A getter, so each read calls getAppConfig again and sees whatever it returns at that moment.
     */
    val current: IApplicationConfiguration
        get() = ApplicationConfiguration.getAppConfig(context)
}
