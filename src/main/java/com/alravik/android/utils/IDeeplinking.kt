package com.alravik.android.utils

/**
 * Opens the app's screens for links met outside the app's own screens (the weather screens).
 */
interface IDeeplinking
