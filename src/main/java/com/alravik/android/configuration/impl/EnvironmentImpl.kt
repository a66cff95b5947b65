package com.alravik.android.configuration.impl

import com.alravik.android.configuration.entities.Environment
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * An API environment read from the configuration. No caller reads a field of an environment yet,
 * so it holds none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class EnvironmentImpl : Environment
