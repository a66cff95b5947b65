/*
 * A mutable bean that Jackson fills through its setters. Unknown keys are skipped, and absent ones
 * keep the defaults: a null appId, empty strings and zeros.
 */
package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A local publication of the network: its app, site and where it is, with how far its news
 * reaches and how much weight it carries near it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class LocalProperty {
    var appId: String? = null
    var siteCode: String = ""
    var publicationName: String = ""
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var influence: Double = 0.0
    var reach: Int = 0
}
