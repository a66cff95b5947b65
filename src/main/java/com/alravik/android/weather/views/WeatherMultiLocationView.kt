/*
 * Lays out its children vertically. On construction, and on each update() call, it replaces them
 * with one TextView built from the injected preferences repository. The Hilt base constructor
 * injects every field before this class's init block runs, which is what allows init to call
 * update() straight away.
 */
package com.alravik.android.weather.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.alravik.android.configuration.IApplicationConfiguration
import com.alravik.android.content.IAnalyticsService
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.news.R
import com.alravik.android.utils.ReportingService
import com.alravik.android.weather.utils.IHideAdDialog
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The weather of the reader's locations, one line each.
 */
@AndroidEntryPoint
class WeatherMultiLocationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Hilt_WeatherMultiLocationView(context, attrs, defStyleAttr) {

    @Inject
    lateinit var analytics: IAnalyticsService

    @Inject
    lateinit var applicationConfiguration: IApplicationConfiguration

    @Inject
    lateinit var preferencesRepository: IPreferencesRepository

    @Inject
    lateinit var hideAdDialog: IHideAdDialog

    @Inject
    lateinit var reportingService: ReportingService

    /**
     * Reading preferencesRepository here works only because the base constructor has already
     * injected it; otherwise the lateinit read would throw UninitializedPropertyAccessException.
     */
    init {
        orientation = VERTICAL
        update()
    }

    /** Shows the reader's locations as they are now. */
    fun update() {
        // Clearing first stops repeated calls from piling up rows. Each call leaves exactly one
        // TextView: the last known zip, or the no-location string when that zip is null.
        removeAllViews()
        addView(TextView(context).apply {
            text = preferencesRepository.getLastKnownZip() ?: context.getString(R.string.weather_no_location)
        })
    }
}
