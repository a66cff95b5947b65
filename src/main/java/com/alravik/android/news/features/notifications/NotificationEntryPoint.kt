/*
 * Lets code that Hilt cannot inject into, such as a receiver Android creates, get the
 * singleton-scoped UrbanAirshipController through a Hilt entry point lookup.
 */
package com.alravik.android.news.features.notifications

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * The Airship controller for the notification receiver, which Android makes without injection.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface NotificationEntryPoint {
    val urbanAirshipController: UrbanAirshipController
}
