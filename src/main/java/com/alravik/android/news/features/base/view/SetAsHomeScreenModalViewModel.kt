/*
 * Handles the home-screen prompt for one DefaultHomeOption. positiveClick stores the option's name
 * as the default home and tracks the choice, and negativeClick only tracks the decline; with a
 * null option, neither does anything. provideFactory builds the view model with the given option
 * and analytics service.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.alravik.android.configuration.impl.DefaultHomeOption
import com.alravik.android.content.IAnalyticsService
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.local_storage.PreferencesManager

/**
 * The "set as home screen" prompt of one home option: agreeing makes the option the screen the app
 * opens on; each answer is tracked under the prompt's event names.
 */
class SetAsHomeScreenModalViewModel(
    val homeOption: DefaultHomeOption?,
    private val analyticsService: IAnalyticsService,
) : ViewModel() {

    fun positiveClick(context: Context) {
        val option = homeOption ?: return
        // The preference is written whether or not the option has recommend event names; a null
        // recommend or confirm name only skips the last event.
        PreferencesManager.setDefaultHomeSelection(context, option.name)
        analyticsService.gaDefaultHomeFront(context, option.displayName)
        option.recommend?.confirmEventName?.let { AnalyticsUtility.trackGenericEvent(it, context) }
    }

    fun negativeClick(context: Context) {
        homeOption?.recommend?.declineEventName?.let { AnalyticsUtility.trackGenericEvent(it, context) }
    }

    companion object {
        fun provideFactory(
            homeOption: DefaultHomeOption?,
            analyticsService: IAnalyticsService,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // The cast is correct only when modelClass is this class; any other requested class
            // still gets this view model.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                SetAsHomeScreenModalViewModel(homeOption, analyticsService) as T
        }
    }
}
