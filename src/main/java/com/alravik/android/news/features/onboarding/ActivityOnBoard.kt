package com.alravik.android.news.features.onboarding

import android.content.Intent
import android.os.Bundle
import com.alravik.android.news.features.front.ActivityNavigation
import dagger.hilt.android.AndroidEntryPoint

/**
 * Onboarding, shown at the first launch: the welcome and account steps, then the main screen.
 */
@AndroidEntryPoint
class ActivityOnBoard : Hilt_ActivityOnBoard() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(OnBoardingView(this) {
            startActivity(Intent(this, ActivityNavigation::class.java))
            finish()
        })
    }
}
