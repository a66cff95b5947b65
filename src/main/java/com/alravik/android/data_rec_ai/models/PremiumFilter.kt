/*
 * @JsonValue makes Jackson read and write each constant as its value string; ExcludePremium, for
 * example, is sent as exclude_premium.
 */
package com.alravik.android.data_rec_ai.models

import com.fasterxml.jackson.annotation.JsonValue

/**
 * Which stories a recommendation may hold, by their premium flag; sent as [value].
 */
enum class PremiumFilter(@get:JsonValue val value: String) {
    PremiumOnly("premium_only"),
    ExcludePremium("exclude_premium")
}
