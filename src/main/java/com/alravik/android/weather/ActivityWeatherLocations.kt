/*
 * Hosts FragmentWeatherLocations in a FrameLayout built in code, whose id is set so the fragment
 * transaction can place the fragment in it.
 */
package com.alravik.android.weather

import android.os.Bundle
import android.widget.FrameLayout
import com.alravik.android.content.IAnalyticsService
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.utils.ISectionEnum
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The screen of the reader's weather locations ([FragmentWeatherLocations]).
 */
@AndroidEntryPoint
class ActivityWeatherLocations : Hilt_ActivityWeatherLocations() {

    @Inject
    lateinit var analytics: IAnalyticsService

    @Inject
    lateinit var sectionEnum: ISectionEnum

    @Inject
    lateinit var preferencesRepository: IPreferencesRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = CONTAINER_ID })
        // On recreation the fragment manager restores the fragment by itself, so adding it again
        // would stack a second copy; commitNow attaches it before onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(CONTAINER_ID, FragmentWeatherLocations()).commitNow()
        }
    }

    private companion object {
        /**
         * Used both as the container's id and in the transaction, so the two must stay the same
         * value.
         */
        const val CONTAINER_ID = 0x7f7e0001
    }
}
