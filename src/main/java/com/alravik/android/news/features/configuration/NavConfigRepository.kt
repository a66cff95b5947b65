package com.alravik.android.news.features.configuration

import android.content.Context

import com.alravik.android.content.nav.entities.Navigation
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.news.R

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

/**
 * Gives the ribbon and other injected users access to the navigation config of the app context.
 */
class NavConfigRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /** The navigation in use: the one loaded last, or else the cached or bundled one. */
    val navigation: Navigation
        get() = NewsContent.getNavigation(context, R.raw.nav_config)
}
