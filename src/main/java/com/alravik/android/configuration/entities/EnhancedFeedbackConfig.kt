package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The enhanced user-feedback module settings (the "enhancedFeedbackConfig" object).
 * No caller reads a field of it yet, so it holds none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class EnhancedFeedbackConfig
