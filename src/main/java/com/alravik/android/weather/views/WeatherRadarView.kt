/*
 * A WebView whose only added state is storeData, which the Hilt base injects during construction,
 * so it is set before any code in this class runs.
 */
package com.alravik.android.weather.views

import android.content.Context
import android.util.AttributeSet
import com.alravik.android.configuration.IStoreData
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The web view the weather radar page shows in.
 */
@AndroidEntryPoint
class WeatherRadarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Hilt_WeatherRadarView(context, attrs, defStyleAttr) {

    @Inject
    lateinit var storeData: IStoreData
}
