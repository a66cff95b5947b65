package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * One entry of the configuration's "locations" list.
 * No caller reads a field of it yet, so it holds none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Location
