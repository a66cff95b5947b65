/*
 * Builds the channel suggestion snackbar in a bare activity and checks both its view and what its
 * toggle stores. The snackbar's first child is the SuggestionSnackbarView. Checking its toggle
 * relabels it and records the section in the suggested-channels preference. The test reads that
 * preference back through a PreferencesRepository over two preference files of the activity.
 */
package com.alravik.android.news.features.front

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import com.alravik.android.configuration.entities.SingleChannelConfig
import com.alravik.android.euclid_repository.impl.PreferencesRepository
import com.alravik.android.local_storage.PreferencesSynchKeeper
import com.alravik.android.news.features.front.feature_promotion.channel_suggest.ui.SuggestSnackbar
import com.alravik.android.news.features.front.feature_promotion.channel_suggest.ui.SuggestionSnackbarView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A package with no classes: listing it gives this class a sandbox, and a configuration, of its own. */
private const val SANDBOX = "com.alravik.android.news.features.front.suggest.sandbox"

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [SANDBOX])
class ChannelSuggestTest {
    @Test
    fun suggestionShowsItsChannelAndAToggleCountsTheSectionAsSuggested() {
        val front = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = FrameLayout(front).also { front.setContentView(it) }
        // The label shown must come from channelLabel, not from the title or the body.
        val suggestion = SuggestSnackbar.make(parent, SingleChannelConfig(section = "sports", title = "Never miss a goal",
            body = "Get alerts for the big games.", channelLabel = "Sports alerts", prefKey = "sports_alerts"))
        val content = (suggestion.view as android.view.ViewGroup).getChildAt(0) as SuggestionSnackbarView
        assertEquals("Sports alerts", content.alertLabel.text.toString())

        content.toggle.isChecked = true
        assertEquals("Alerts on", content.toggle.text.toString())
        // The repository reads the same two preference files, so what the toggle wrote is visible
        // through it.
        val preferences = PreferencesRepository(PreferencesSynchKeeper(
            front.getSharedPreferences("StringTags.PREFERENCES", Context.MODE_PRIVATE),
            front.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)))
        // Suggested sections are stored as a JSON array of section names, here holding only
        // sports.
        assertEquals("[\"sports\"]", preferences.suggestedSectionChannels)
    }
}
