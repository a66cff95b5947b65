package com.alravik.android.news.features.e_edition

/**
 * What the native reader is started with: the publication's settings, this app's identity and
 * the reader's access token (empty without access).
 */
data class QuadeviaBuildProps(
    val psetup: String = "",
    val machine: String = "",
    val locale: String = "",
    val isAddOn: Boolean = false,
    val lockedOrientation: String = "",
    val lockedOrientationDevice: String = "",
    val appVersionCode: String = "",
    val appVersionName: String = "",
    val androidAppId: String = "",
    val appName: String = "",
    val apiKey: String = "",
    val token: String = ""
)
