package com.alravik.android.utils

/**
 * Reports the app's events for the screens outside the app's own package (the weather screens).
 */
interface ReportingService
