package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The Rec AI feed settings (the "feedRecAiConfig" object).
 * No caller reads a field of it yet, so it holds none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class FeedRecAiConfig
