/*
 * Makes Jackson build this type as EnvironmentImpl and names the two environment keys; it declares
 * no members of its own.
 */
package com.alravik.android.configuration.entities

import com.alravik.android.configuration.impl.EnvironmentImpl
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

/**
 * One API environment of the app configuration's "environments" map.
 */
@JsonDeserialize(`as` = EnvironmentImpl::class)
interface Environment {

    /**
     * The keys of the "environments" map.
     */
    enum class EnvironmentType {
        PRODUCTION,
        STAGING
    }
}
