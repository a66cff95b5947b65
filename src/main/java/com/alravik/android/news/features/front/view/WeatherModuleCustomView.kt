/*
 * A text view that shows the reader's last known zip, or the no-location text when none is stored.
 */
package com.alravik.android.news.features.front.view

import android.content.Context
import android.util.AttributeSet
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.news.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The weather module of a front: the reader's weather location.
 */
@AndroidEntryPoint
class WeatherModuleCustomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Hilt_WeatherModuleCustomView(context, attrs, defStyleAttr) {

    @Inject
    lateinit var preferencesRepo: IPreferencesRepository

    init {
        // preferencesRepo is already set here, because the base constructor injects it before this
        // init block runs. It is read only once here; WeatherModule rereads it on update.
        text = preferencesRepo.getLastKnownZip() ?: context.getString(R.string.weather_no_location)
    }
}
