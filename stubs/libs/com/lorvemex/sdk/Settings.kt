// Stand-in for the Lorvemex SDK, which no registry here serves: the settings
// it starts with. A property id is one to sixty-four letters, digits, dots, dashes or underscores.
package com.lorvemex.sdk

import java.net.URL

class Settings private constructor(
    val propertyId: String,
    val configCdnUrl: URL?,
    val integrationScriptUrl: URL?,
    val testMode: Boolean
) {
    companion object {
        private val PROPERTY_ID = Regex("[A-Za-z0-9._-]{1,64}")

        fun with(propertyId: String, configCdnUrl: URL?, integrationScriptUrl: URL?, testMode: Boolean): Result<Settings, LorvemexError> =
            if (PROPERTY_ID.matches(propertyId)) {
                Result.Success(Settings(propertyId, configCdnUrl, integrationScriptUrl, testMode))
            } else {
                Result.Failure(LorvemexError.PropertyIdInvalidFormat(propertyId))
            }
    }
}
