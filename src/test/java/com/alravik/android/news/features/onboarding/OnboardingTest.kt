/*
 * Checks onboarding in two forms. One is ActivityOnBoard's welcome and account screens, which lead
 * to the main screen. The other is the compose screen for former print readers, with its two ways
 * of putting things off. The compose rule launches a bare ComponentActivity to host the
 * former-print content, and the next started activity is read from that activity's shadow.
 * formerPrintReaderScreen builds the view model by hand from real dependencies and leaves the
 * screen past Not now, and the two tests finish from there differently.
 */
package com.alravik.android.news.features.onboarding

import com.alravik.android.news.EuclidApp
import android.widget.TextView
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.configuration.ApplicationConfigurationLegacyDataSource
import com.alravik.android.configuration.ConfigurationRepository
import com.alravik.android.euclid_repository.impl.PreferencesRepository
import com.alravik.android.local_storage.PreferencesSynchKeeper
import com.alravik.android.news.R
import com.alravik.android.news.di.AppAnalyticsModule
import com.alravik.android.news.features.configuration.entities.atoms.AtomsConfiguration
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.subscriptions.LaunchLoginUseCase
import com.alravik.android.subscriptions.data.GupLocalDataSource
import com.alravik.android.utils.StringTags
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()

    @Test
    fun onboardingGoesFromWelcomeToAccountToTheMainScreenAndIsThenAcknowledged() {
        // A fresh app has not acknowledged onboarding; the flow below sets it by the end.
        assertFalse(OnBoardingView.isOnBoardingAcknowledged(app))
        val activity = Robolectric.buildActivity(ActivityOnBoard::class.java).setup().get()
        assertTrue(activity.findViewById<TextView>(R.id.welcome_text).text.startsWith("Welcome!"))

        activity.findViewById<TextView>(R.id.onboarding_continue).performClick()
        assertEquals("Stay connected", activity.findViewById<TextView>(R.id.header).text.toString())

        activity.findViewById<TextView>(R.id.onboarding_continue).performClick()
        // The last continue starts the main screen, finishes onboarding and marks it acknowledged.
        assertEquals(ActivityNavigation::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
        assertTrue(OnBoardingView.isOnBoardingAcknowledged(app))
    }

    private fun formerPrintReaderScreen() {
        // Called only for its side effects; the returned configuration is not used.
        AtomsConfiguration.getAtomsConfig(app)
        // The view model gets a preferences repository over two shared-preference files, opened
        // directly here.
        val preferences = PreferencesRepository(PreferencesSynchKeeper(
            app.getSharedPreferences("StringTags.PREFERENCES", Context.MODE_PRIVATE),
            app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)))
        // Every dependency is built by hand rather than injected, so the screen runs with the real
        // classes.
        val viewModel = FormerPrintUserMigration.FormerPrintOnboardingViewModel(
            ConfigurationRepository(app, CoroutineScope(SupervisorJob()), ApplicationConfigurationLegacyDataSource()),
            preferences, GupLocalDataSource(app), LaunchLoginUseCase(app),
            AppAnalyticsModule.provideIAnalyticsService(app), FormerPrintUserMigration.GetOnboardingUiDataModelUseCase()
        )
        compose.setContent { FormerPrintUserMigration.FormerPrintOnboarding(viewModel) }
        // Not now moves past the sign-in step, and each test then picks how to go on.
        compose.onNodeWithText("Welcome, print reader").assertExists()
        compose.onNodeWithText("Not now").performClick()
        compose.waitForIdle()
    }

    @Test
    fun aFormerPrintReaderWhoPutsOffSigningInCanContinueTheSetup() {
        formerPrintReaderScreen()
        compose.onNodeWithText(app.getString(R.string.okay_button)).performClick()
        compose.waitForIdle()
        // Okay leads back into ActivityOnBoard for the rest of the setup.
        assertEquals(ActivityOnBoard::class.java.name, shadowOf(compose.activity).nextStartedActivity.component?.className)
    }

    @Test
    fun aFormerPrintReaderWhoPutsOffTheSetupGoesToTheMainScreen() {
        formerPrintReaderScreen()
        compose.onNodeWithText(app.getString(R.string.remind_me_later)).performClick()
        compose.waitForIdle()
        val next = shadowOf(compose.activity).nextStartedActivity
        assertEquals(ActivityNavigation::class.java.name, next.component?.className)
        // FROM_INITIAL_LAUNCH tells the main screen it comes from the first launch.
        assertTrue(next.getBooleanExtra(StringTags.FROM_INITIAL_LAUNCH, false))
    }
}
