/*
 * A read-only ribbon view that Jackson always builds as NavigationRibbonConfigImpl.
 */
package com.alravik.android.configuration.entities

import com.fasterxml.jackson.databind.annotation.JsonDeserialize

/**
 * The navigation ribbon and the items it lists.
 */
@JsonDeserialize(`as` = NavigationRibbonConfigImpl::class)
interface NavigationRibbonConfig {
    val enabled: Boolean
    val items: List<String>
}
