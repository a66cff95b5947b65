/*
 * Picks one of two screens from the launch intent: the former print reader's migration screen,
 * built around a Hilt view model, or OnBoardingView, whose finish callback opens
 * ActivityNavigation and closes this activity.
 */
package com.alravik.android.news.features.onboarding

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.alravik.android.news.features.configuration.entities.atoms.AtomsConfiguration
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.utils.StringTags
import dagger.hilt.android.AndroidEntryPoint

/**
 * Onboarding, shown at the first launch: the welcome and account steps, then the main screen.
 * Started with FORMER_PRINT_USER (by the eNewspaper's migration link), it shows the former print
 * reader's screen instead.
 */
@AndroidEntryPoint
class ActivityOnBoard : Hilt_ActivityOnBoard() {

    /**
     * The viewModels() delegate is lazy, so the view model is only made when the migration branch
     * first reads it.
     */
    private val formerPrintViewModel: FormerPrintUserMigration.FormerPrintOnboardingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getBooleanExtra(StringTags.FORMER_PRINT_USER, false)) {
            // The screen's texts are an atoms module, read before its view model is made.
            AtomsConfiguration.getAtomsConfig(this)
            setContentView(FormerPrintUserMigration.createView(this, formerPrintViewModel))
            // Returning keeps the normal onboarding view from replacing the migration screen.
            return
        }
        setContentView(OnBoardingView(this) {
            startActivity(Intent(this, ActivityNavigation::class.java))
            // Finishing drops onboarding from the back stack, so Back on the main screen does not
            // come here again.
            finish()
        })
    }
}
