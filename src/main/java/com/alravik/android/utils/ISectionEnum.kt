package com.alravik.android.utils

/**
 * The app's sections, for the screens outside the app's own package (the weather screens).
 */
interface ISectionEnum
