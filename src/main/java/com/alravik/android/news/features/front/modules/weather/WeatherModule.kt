/*
 * Puts the weather location row on a front. One view is built with the module and handed out by
 * getView, update rereads the stored location into it, and a tap goes to the list's click
 * listener.
 */
package com.alravik.android.news.features.front.modules.weather

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.news.R
import com.alravik.android.news.features.base.news.SectionNewsListFragment
import com.alravik.android.news.features.base.view.Front
import com.alravik.android.news.features.front.view.WeatherModuleCustomView
import com.alravik.android.weather.utils.IWeatherUrlProducer

/**
 * The weather module of a front: the reader's weather location, which opens the weather screen
 * when tapped. One view is kept and moved into the row that shows it.
 */
class WeatherModule(
    context: Context,
    private val newsListClickListener: SectionNewsListFragment.SectionNewsListClickListener,
    private val weatherUrlProducer: IWeatherUrlProducer,
    private val preferencesRepository: IPreferencesRepository
) : Front.FrontModule() {
    /**
     * Made once per module, so every getView returns this same view and its text stays between
     * updates.
     */
    private val weatherView = WeatherModuleCustomView(context).apply {
        val padding = resources.getDimensionPixelSize(R.dimen.article_margin)
        setPadding(padding, padding, padding, padding)
        setOnClickListener { newsListClickListener.onWeatherClicked(it) }
    }

    /**
     * A view can have only one parent, so it is taken out of any other container before the caller
     * adds it. It is left in place when it is already in container.
     */
    override fun getView(container: ViewGroup): View {
        (weatherView.parent as ViewGroup?)?.takeIf { it != container }?.removeView(weatherView)
        return weatherView
    }

    override fun update(context: Context) = updateWeather()

    /** Shows the reader's weather location as it is now. */
    fun updateWeather() {
        // Read again on each call, so a location stored since the last update shows now; with none
        // stored, the no-location text shows.
        weatherView.text = preferencesRepository.getLastKnownZip()
            ?: weatherView.context.getString(R.string.weather_no_location)
    }
}
