package com.alravik.android.news.core.analytics

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * The app's way into analytics for code outside the screens, kept for the life of the app with
 * the application context and the application scope.
 */
class AnalyticsGateway(val context: Context, val coroutineScope: CoroutineScope)
