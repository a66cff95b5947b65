package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The app-review prompt settings (the "appReviewConfig" object).
 * No caller reads a field of it yet, so it holds none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AppReviewConfig
