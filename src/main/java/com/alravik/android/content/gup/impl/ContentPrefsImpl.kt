package com.alravik.android.content.gup.impl

import com.alravik.android.content.gup.entities.ContentPrefs
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A data class, so a local pref and one from GUP with the same fields are equal.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ContentPrefsImpl(
    override val id: String,
    override val displayName: String,
    override val type: String,
) : ContentPrefs
