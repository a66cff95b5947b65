/*
 * Composes service URLs by string concatenation from string resources and the app configuration,
 * reading both again on every call, so a changed resource or configuration shows up in the next
 * URL. Config and newsletter URLs pass through configServer, which drops trailing slashes so each
 * appended path joins with exactly one slash. Weather URLs pass through weatherUrl, which encodes
 * the location id and adds the configured suffix. appendUri is the one method that returns a Uri
 * and works on any address given to it.
 */
package com.alravik.android.news.features.base.utils

import android.content.Context
import android.net.Uri

import com.alravik.android.news.R
import com.alravik.android.news.features.configuration.ApplicationConfiguration

/**
 * Builds the URLs of the app's configuration, newsletter and weather services. The config feeds
 * and the newsletter service live under the configured server (R.string.config_server_url), the
 * weather service under R.string.weather_api_url with the app configuration's URL suffixes.
 */
object UrlProducer {

    @JvmStatic
    fun produceDynamicConfigUrl(context: Context): String = configServer(context) + "/files/dynamic_config.js"

    @JvmStatic
    fun produceLocalPropsConfigUrl(context: Context): String =
        configServer(context) + "/files/local_properties_config.js"

    /**
     * Unlike the two feeds above, this path sits at the server's root, not under /files.
     */
    @JvmStatic
    fun produceNavigationConfigUrl(context: Context): String = configServer(context) + "/nav_config.js"

    /** The targeting config under baseUrl, or under the configured server when baseUrl is null. */
    @JvmStatic
    fun produceTargetingConfigUrl(context: Context, baseUrl: String?): String =
        (baseUrl ?: configServer(context)).trimEnd('/') + "/files/targeting_config.js"

    @JvmStatic
    fun produceNewsletterSignupUrl(context: Context): String? = configServer(context) + "/newsletters/subscribe"

    @JvmStatic
    fun produceWeatherCurrentConditionsUrl(context: Context, locationId: String): String =
        weatherUrl(context, "current", locationId)

    @JvmStatic
    fun produceWeatherRadarUrl(context: Context, locationId: String): String =
        weatherUrl(context, "radar", locationId)

    @JvmStatic
    fun produceWeatherHourlyUrl(context: Context, locationId: String): String =
        weatherUrl(context, "hourly", locationId)

    @JvmStatic
    fun produceWeatherDailyUrl(context: Context, locationId: String): String =
        weatherUrl(context, "daily", locationId)

    /** The location search for a "latitude,longitude" pair. */
    @JvmStatic
    fun produceWeatherSearchUrl(context: Context, latLng: String): String =
        context.getString(R.string.weather_api_url) + "/search/" + Uri.encode(latLng) +
                ApplicationConfiguration.getAppConfig(context).weatherSearchApiUrlSuffix

    /**
     * The URI with the query appended to its existing query, for example "a=1" added to
     * "https://x.example/p?b=2" gives "https://x.example/p?b=2&a=1".
     */
    @JvmStatic
    fun appendUri(uri: String?, appendQuery: String): Uri {
        // A null uri is parsed as an empty one, so the result holds only the appended query.
        val parsed = Uri.parse(uri ?: "")
        // The query is read in its encoded form and written back with encodedQuery, so escapes
        // already present in either part are kept as they are rather than encoded twice.
        val query = parsed.encodedQuery
        return parsed.buildUpon()
            .encodedQuery(if (query.isNullOrEmpty()) appendQuery else "$query&$appendQuery")
            .build()
    }

    private fun configServer(context: Context): String =
        context.getString(R.string.config_server_url).trimEnd('/')

    /**
     * For example, kind "hourly" and location "12 34" give the weather API URL, then
     * "/hourly/12%2034", then weatherApiUrlSuffix.
     */
    private fun weatherUrl(context: Context, kind: String, locationId: String): String =
        context.getString(R.string.weather_api_url) + "/" + kind + "/" + Uri.encode(locationId) +
                ApplicationConfiguration.getAppConfig(context).weatherApiUrlSuffix
}
