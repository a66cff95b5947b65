/*
 * Lets the reader type a ZIP code and stores it as the last known ZIP, the value that
 * ActivityWeather and FragmentWeatherLocations read in onResume. The screen, an input and a
 * button, is built in code. A press with non-blank text saves the text, sends an analytics action,
 * sets RESULT_OK and closes the screen.
 */
package com.alravik.android.weather

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.alravik.android.content.IAnalyticsService
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.news.R
import com.alravik.android.utils.ISectionEnum
import com.alravik.android.weather.utils.IWeatherUrlProducer
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Finds a weather location: the ZIP code the reader enters becomes the reader's weather location,
 * and the screen closes.
 */
@AndroidEntryPoint
class ActivityWeatherSearch : Hilt_ActivityWeatherSearch() {

    @Inject
    lateinit var preferencesRepository: IPreferencesRepository

    @Inject
    lateinit var weatherUrlProducer: IWeatherUrlProducer

    @Inject
    lateinit var analytics: IAnalyticsService

    @Inject
    lateinit var sectionEnum: ISectionEnum

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val query = EditText(this).apply { setHint(R.string.weather_search_hint) }
        val search = Button(this).apply {
            setText(R.string.weather_search)
            setOnClickListener {
                // Trimmed first: "  " becomes empty and the press does nothing, while " 12345 " is
                // saved as "12345".
                val zip = query.text.toString().trim()
                if (zip.isNotEmpty()) {
                    // Saved before finish, so the screen shown next reads the new ZIP in its
                    // onResume.
                    preferencesRepository.setLastKnownZip(zip)
                    analytics.gaScreenAction(this@ActivityWeatherSearch, SEARCH_ACTION)
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(query)
            addView(search)
        })
    }

    private companion object {
        const val SEARCH_ACTION = "weather_search"
    }
}
