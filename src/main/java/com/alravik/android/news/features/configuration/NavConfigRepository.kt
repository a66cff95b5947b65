package com.alravik.android.news.features.configuration

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

/**
 * Gives the ribbon and other injected users access to the navigation config of the app context.
 * No user reads anything from it yet.
 */
class NavConfigRepository @Inject constructor(
    @ApplicationContext private val context: Context
)
