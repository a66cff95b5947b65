package com.alravik.android.news.settings

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.news.NewsTestApp
import com.alravik.android.news.R
import com.alravik.android.news.features.base.view.ClockTime
import com.alravik.android.news.features.base.view.QuietTimeBar
import com.alravik.android.news.features.base.view.TimeRangePickerDialog
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.settings.home_selection.ActivityHomeScreenSelection
import com.alravik.android.news.settings.home_selection.DefaultHomeServiceImpl
import com.alravik.android.news.utils.getQuietTimeFrom
import com.alravik.android.news.utils.isQuietTimeEnabled
import com.alravik.stubs.server.ContentServer
import java.nio.file.Paths
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = NewsTestApp::class)
class SettingsTest {
    private val app = ApplicationProvider.getApplicationContext<NewsTestApp>()

    @Test
    fun quietTimeSetFromThePickerIsStoredAndShown() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val bar = QuietTimeBar(activity)
        activity.setContentView(bar)
        bar.findViewById<SwitchCompat>(R.id.preference_switch).performClick()
        assertTrue(isQuietTimeEnabled(app))
        assertEquals(View.VISIBLE, bar.findViewById<View>(R.id.quiet_time_range).visibility)

        bar.findViewById<View>(R.id.quiet_time_range).performClick()
        val picker = ShadowDialog.getLatestDialog() as TimeRangePickerDialog
        picker.updateFromTime(ClockTime(23, 15))
        picker.updateToTime(ClockTime(6, 30))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertEquals("11:15 PM", bar.findViewById<TextView>(R.id.quiet_time_from).text.toString())
        assertEquals("06:30 AM", bar.findViewById<TextView>(R.id.quiet_time_to).text.toString())
        val stored = Calendar.getInstance().apply { timeInMillis = getQuietTimeFrom(app) }
        assertEquals(23 to 15, stored[Calendar.HOUR_OF_DAY] to stored[Calendar.MINUTE])
    }

    @Test
    fun theDefaultHomeChosenIsTheScreenTheAppOpensOn() {
        val server = ContentServer.start(0, Paths.get("stubs/server/data"))
        try {
            app.loadConfiguration(server)
        } finally {
            server.stop()
        }
        val activity = Robolectric.buildActivity(ActivityHomeScreenSelection::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val sports = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.home_selection_option_name)?.text == "Sports" }
        sports.performClick()

        val config = ApplicationConfiguration.getAppConfig(app)
        DefaultHomeServiceImpl.initialize(config.homeScreenOptions, listOf("home", "sports"))
        assertEquals("sports", DefaultHomeServiceImpl.getCurrentDefaultHome(PreferencesManager.getDefaultHomeSelection(app)))
    }
}
