/*
 * Hosts the weather module in a holder-created FrameLayout that is full width and as tall as its
 * content. The WeatherModule is stored on the adapter and created only when it is absent. Every
 * weather holder from the same adapter therefore shares one module and adds that module's getView
 * result to its own frame. bind only reports an impression.
 */
package com.alravik.android.news.features.base.news.modules.ui

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.news.SectionNewsListAdapter
import com.alravik.android.news.features.front.modules.weather.WeatherModule
import com.alravik.android.weather.utils.IWeatherUrlProducer

class WeatherViewHolder(
        context: Context,
        adapter: SectionNewsListAdapter,
        preferencesRepository: IPreferencesRepository,
        weatherUrlProducer: IWeatherUrlProducer
) :
    RecyclerView.ViewHolder(FrameLayout(context)) {
    private val weatherFrame: FrameLayout = itemView as FrameLayout

    init {
        // Only the first holder creates the module; later holders ignore their own url producer
        // and preferences repository.
        if (adapter.weatherModule == null) {
            adapter.weatherModule =
                WeatherModule(weatherFrame.context, adapter.newsListClickListener, weatherUrlProducer, preferencesRepository)
        }

        // A frame built in code starts without layout params; wrap-content height lets the
        // module's view decide the row height.
        weatherFrame.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        weatherFrame.addView(adapter.weatherModule?.getView(weatherFrame))
    }

    fun bind() {
        AnalyticsUtility.gaModuleImpression(itemView.context, "weatherModule")
    }
}
