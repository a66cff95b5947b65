/*
 * Describes the Airship access callers use: the instance, a readiness flag, held intents,
 * broadcasting and initialization.
 */
package com.alravik.android.news.features.notifications

import android.content.Intent
import com.urbanairship.UAirship

interface UrbanAirshipController {

    val instance: UAirship?

    val airshipInitialized: Boolean
    val airshipIntents: List<Intent>
    fun broadcastAfterAirshipInitialization(intent: Intent)
    fun urbanAirshipInitialization(airship: UAirship)
}
