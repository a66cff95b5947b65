/*
 * Shows the reader's last known ZIP code, or a no-location text, and a button that opens
 * ActivityWeatherSearch to enter a new one. The view is built in code in onCreateView. The text is
 * filled in onResume, so a ZIP saved on the search screen shows as soon as the fragment returns.
 */
package com.alravik.android.weather

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.alravik.android.content.IAnalyticsService
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.news.R
import com.alravik.android.weather.utils.IWeatherUrlProducer
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The reader's weather location, with a button to choose another one.
 */
@AndroidEntryPoint
class FragmentWeatherLocations : Hilt_FragmentWeatherLocations() {

    @Inject
    lateinit var analyticsService: IAnalyticsService

    @Inject
    lateinit var preferencesRepository: IPreferencesRepository

    @Inject
    lateinit var weatherUrlProducer: IWeatherUrlProducer

    /**
     * Replaced each time onCreateView runs, so onResume always writes to the text of the current
     * view.
     */
    private lateinit var location: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        location = TextView(context)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(location)
            addView(Button(context).apply {
                setText(R.string.weather_add_location)
                // A plain start, not for a result: the new ZIP is picked up by onResume, not
                // through RESULT_OK.
                setOnClickListener { startActivity(Intent(context, ActivityWeatherSearch::class.java)) }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        analyticsService.setScreenName(SCREEN_NAME)
        location.text = preferencesRepository.getLastKnownZip() ?: getString(R.string.weather_no_location)
    }

    private companion object {
        const val SCREEN_NAME = "weather_locations"
    }
}
