/*
 * Shows the current weather for the reader's saved ZIP code. onCreate builds the screen in code: a
 * text line for the location, a button that opens ActivityWeatherLocations, and a WebView under
 * them. onResume runs each time the screen comes back to the front. It reads the last known ZIP
 * from the preferences repository, shows it, and loads the page the URL producer builds for it, so
 * a ZIP saved on the search screen appears on return. The injected fields are set inside
 * super.onCreate through the context-available listener of Hilt_ActivityWeather.
 */
package com.alravik.android.weather

import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.alravik.android.configuration.IApplicationConfiguration
import com.alravik.android.content.IAnalyticsService
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.news.R
import com.alravik.android.utils.IDeeplinking
import com.alravik.android.utils.INavModuleService
import com.alravik.android.utils.ISectionEnum
import com.alravik.android.weather.utils.IWeatherUrlProducer
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The weather screen: the current conditions at the reader's weather location, from the weather
 * service, with a button to the reader's locations.
 */
@AndroidEntryPoint
class ActivityWeather : Hilt_ActivityWeather() {

    @Inject
    lateinit var analytics: IAnalyticsService

    @Inject
    lateinit var preferencesRepository: IPreferencesRepository

    @Inject
    lateinit var applicationConfiguration: IApplicationConfiguration

    @Inject
    lateinit var deeplinking: IDeeplinking

    @Inject
    lateinit var sectionEnum: ISectionEnum

    @Inject
    lateinit var navigationModuleService: INavModuleService

    @Inject
    lateinit var weatherUrlProducer: IWeatherUrlProducer

    /**
     * Created in onCreate and filled in onResume, which the activity lifecycle always runs after
     * onCreate.
     */
    private lateinit var location: TextView
    private lateinit var conditions: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        location = TextView(this)
        conditions = WebView(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(location)
            addView(Button(this@ActivityWeather).apply {
                setText(R.string.weather_add_location)
                setOnClickListener { startActivity(Intent(this@ActivityWeather, ActivityWeatherLocations::class.java)) }
            })
            // Height 0 with weight 1 gives the WebView all the height that the text and the button
            // leave free.
            addView(conditions, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
    }

    override fun onResume() {
        super.onResume()
        analytics.setScreenName(SCREEN_NAME)
        // Null when no ZIP has been saved: the text then shows the no-location string and no page
        // is loaded, so the WebView keeps what it showed before.
        val zip = preferencesRepository.getLastKnownZip()
        location.text = zip ?: getString(R.string.weather_no_location)
        zip?.let { conditions.loadUrl(weatherUrlProducer.produceWeatherCurrentConditionsUrl(this, it)) }
    }

    private companion object {
        const val SCREEN_NAME = "weather"
    }
}
