package com.alravik.android.configuration

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * One legal document of the app configuration's "legalUrls" list: its id (such as "tos", "faq",
 * "privacy" or "ad_choices") and where it is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class LegalUrl(
    @JsonProperty("id")
    val id: String = "",
    @JsonProperty("url")
    val url: String = ""
) : Serializable
