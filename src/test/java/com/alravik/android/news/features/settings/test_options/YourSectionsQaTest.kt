/*
 * Checks the Your Sections QA screen through its Compose UI. Opening the pop-up, picking "news"
 * and confirming writes an engagement profile, and pressing Disable YS clears it to an empty
 * string. The rule launches YourSectionsQaActivity before the test. The expected weight is counted
 * from the bundled nav_config navigation instead of being fixed, so it follows changes to that
 * file.
 */
package com.alravik.android.news.features.settings.test_options

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.utils.prefs.PreferencesManager
import com.alravik.android.news.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A package with no classes: listing it gives this class a sandbox of its own, where the navigation
 * is the bundled one and not one another test loaded from the stand-in server.
 */
private const val SANDBOX = "com.alravik.android.news.features.settings.test_options.sections.sandbox"

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [SANDBOX])
class YourSectionsQaTest {
    @get:Rule
    val compose = createAndroidComposeRule<YourSectionsQaActivity>()

    @Test
    fun yourSectionsAreEnabledForAChosenSectionThenDisabled() {
        // Each click finds its node by the text shown, so the pop-up has to be open before "news"
        // and "Confirm" can be found.
        compose.onNodeWithText("Pop up").performClick()
        compose.onNodeWithText("news").performClick()
        compose.onNodeWithText("Confirm").performClick()
        // The choice weighs one more than the sections with children of the navigation in use.
        val sections = NewsContent.getNavigation(compose.activity, R.raw.nav_config).allModules
            .count { !it.children.isNullOrEmpty() }
        // For example, if 4 modules of the navigation have children, the expected profile is
        // {"news":5}.
        assertEquals("{\"news\":${sections + 1}}", PreferencesManager.getSectionEngagementProfile(compose.activity))

        compose.onNodeWithText("Disable YS").performClick()
        // Disabling leaves an empty string, not an empty JSON object.
        assertEquals("", PreferencesManager.getSectionEngagementProfile(compose.activity))
    }
}
