package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A suggestion to turn on the alerts of one channel: the section it is shown for, its copy and
 * colour, and the preference key of the channel's alert tag.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SingleChannelConfig(
    val section: String = "",
    val title: String = "",
    val body: String = "",
    val channelLabel: String = "",
    val prefKey: String = "",
    val backgroundColor: String = "#FFFFFF"
)
