package com.alravik.android.configuration

import com.alravik.android.configuration.entities.LocalProperty

/**
 * Read-only view of the local properties configuration: the local publications the app knows.
 */
interface ILocalPropertiesConfiguration {
    /** Every local property, in configuration order. */
    val localProperties: List<LocalProperty>

    /** The property whose site code is this one, or null. */
    fun getLocalPropertyBySiteCode(siteCode: String?): LocalProperty?

    /** The property whose app id is this one, or null. */
    fun getLocalPropertyByAppId(appId: String?): LocalProperty?
}
