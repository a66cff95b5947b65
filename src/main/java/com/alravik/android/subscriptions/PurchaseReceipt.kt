/*
 * Detects Amazon devices through a case-insensitive manufacturer check.
 */
package com.alravik.android.subscriptions

import android.os.Build

private val isAmazonBuild: Boolean = Build.MANUFACTURER.equals("Amazon", true)

public fun isAmazonBuild(): Boolean = isAmazonBuild
