/*
 * Every call takes a Context together with its key. The four feed URLs are keyed by a location id,
 * while the search URL is keyed by a single latLng string rather than separate coordinates.
 */
package com.alravik.android.weather.utils

import android.content.Context

/**
 * Produces the addresses of the weather feeds, so that weather screens and modules do not read
 * the app's URL configuration themselves.
 */
interface IWeatherUrlProducer {
    fun produceWeatherCurrentConditionsUrl(context: Context, locationId: String): String

    fun produceWeatherRadarUrl(context: Context, locationId: String): String

    fun produceWeatherHourlyUrl(context: Context, locationId: String): String

    fun produceWeatherDailyUrl(context: Context, locationId: String): String

    fun produceWeatherSearchUrl(context: Context, latLng: String): String
}
