package com.alravik.android.news.features.base.news

import javax.inject.Qualifier

/** The dispatcher for work off the main thread (the app's IO dispatcher). */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class Background

/** The dispatcher of the main thread. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class MainThread
