/*
 * Tests the quiet-time bar, the default-home choice and the settings destination of the main
 * screen. The quiet-time test puts the bar directly in SettingsActivity and drives its switch and
 * its TimeRangePickerDialog. The other two tests first load the app configuration from a server
 * that loadConfiguration stops again before it returns. They then build ActivityNavigation and
 * idle the main looper, so its first fragment and tab are in place before anything is read.
 */
package com.alravik.android.news.settings

import com.alravik.android.subscriptions.loadConfiguration
import com.alravik.android.news.EuclidApp
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.news.R
import com.alravik.android.news.features.base.view.ClockTime
import com.alravik.android.news.features.base.view.QuietTimeBar
import com.alravik.android.news.features.base.view.TimeRangePickerDialog
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.news.features.front.domain.BottomBarItem
import com.alravik.android.news.features.settings.PrefId
import com.alravik.android.news.features.settings.SettingsFragment
import com.alravik.android.news.features.settings.SettingsView
import com.alravik.android.news.features.settings.test_options.ActivityRemoteConfigQA
import com.alravik.android.utils.StringTags
import com.alravik.android.news.settings.home_selection.ActivityHomeScreenSelection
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A package with no classes: listing it gives this class a sandbox, and static state, of its own. */
private const val SANDBOX = "com.alravik.android.news.settings.sandbox"

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [SANDBOX])
class SettingsTest {
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()

    @Test
    fun quietTimeSetFromThePickerIsStoredAndShown() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // The bar becomes the activity's whole content, so its switch and range views can be found
        // and clicked.
        val bar = QuietTimeBar(activity)
        activity.setContentView(bar)
        // Turning the switch on stores quiet time as enabled and makes the range row visible.
        bar.findViewById<SwitchCompat>(R.id.preference_switch).performClick()
        assertTrue(isQuietTimeEnabled(app))
        assertEquals(View.VISIBLE, bar.findViewById<View>(R.id.quiet_time_range).visibility)

        bar.findViewById<View>(R.id.quiet_time_range).performClick()
        val picker = ShadowDialog.getLatestDialog() as TimeRangePickerDialog
        // The range set here crosses midnight, from 23:15 to 06:30.
        picker.updateFromTime(ClockTime(23, 15))
        picker.updateToTime(ClockTime(6, 30))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The 24-hour 23:15 shows in 12-hour form as 11:15 PM, and hours keep two digits, so 6:30
        // shows as 06:30 AM.
        assertEquals("11:15 PM", bar.findViewById<TextView>(R.id.quiet_time_from).text.toString())
        assertEquals("06:30 AM", bar.findViewById<TextView>(R.id.quiet_time_to).text.toString())
        // The stored start is a time in milliseconds. Only its hour and minute in the default time
        // zone are compared: 23 and 15.
        val stored = Calendar.getInstance().apply { timeInMillis = getQuietTimeFrom(app) }
        assertEquals(23 to 15, stored[Calendar.HOUR_OF_DAY] to stored[Calendar.MINUTE])
    }

    private fun loadConfiguration() {
        val server = ContentServer.start(0, Paths.get("stubs/server/data"))
        // The server is needed only while loading, and finally stops it whether or not loading
        // throws.
        try {
            app.loadConfiguration(server)
        } finally {
            server.stop()
        }
    }

    @Test
    fun theDefaultHomeChosenIsTheTabTheMainScreenOpensOn() {
        loadConfiguration()
        val selection = Robolectric.buildActivity(ActivityHomeScreenSelection::class.java).setup().get()
        val list = selection.findViewById<RecyclerView>(R.id.recycler)
        // Measuring and laying out at 1080x1920 makes the RecyclerView create its rows, which the
        // child lookup below needs. first throws if no row shows "Sports".
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.home_selection_option_name)?.text == "Sports" }
            .performClick()

        // This main screen is built after the choice is saved, so it starts on the chosen home.
        val main = Robolectric.buildActivity(ActivityNavigation::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Sports is a section: its front shows on the Sections tab.
        assertEquals(BottomBarItem.Sections, main.selectedTab)
        assertEquals("sports", ActivityNavigation.getCurrentModule().name)
    }

    @Test
    fun theSettingsDestinationShowsSettingsWhoseEntriesOpenTheirScreens() {
        loadConfiguration()
        // The SETTINGS value in the section extra opens the main screen on its settings
        // destination.
        val main = Robolectric.buildActivity(ActivityNavigation::class.java,
            Intent().putExtra(StringTags.SECTION, ActivityNavigation.SETTINGS)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The cast throws if navigation_content holds any other fragment.
        val settings = main.supportFragmentManager.findFragmentById(R.id.navigation_content) as SettingsFragment
        val view = settings.requireView().findViewById<SettingsView>(R.id.settings_view)
        // Settings entries are found by their PrefId tag, not by id.
        view.findViewWithTag<View>(PrefId.DEFAULT_HOME).performClick()
        assertEquals(ActivityHomeScreenSelection::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        view.findViewWithTag<View>(PrefId.TERMS_OF_SERVICE).performClick()
        // The terms screen is built from the intent the entry started, so it loads the URL carried
        // in that intent. Its WebView is the first child of the content view.
        val terms = Robolectric.buildActivity(ActivityLawyerese::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("https://www.news.example/terms-of-service/", shadowOf(terms.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView).lastLoadedUrl)

        // Seven taps on About make the developer entry clickable; back then sets it to GONE again.
        repeat(7) { view.findViewWithTag<View>(PrefId.ABOUT).performClick() }
        view.findViewWithTag<View>(PrefId.USE_DEV_CDN_APP_CONFIG).performClick()
        assertEquals(ActivityRemoteConfigQA::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        // Back returns true because the fragment handles it itself, here by hiding the developer
        // entry.
        assertTrue(settings.onBackPressed())
        assertEquals(View.GONE, view.findViewWithTag<View>(PrefId.USE_DEV_CDN_APP_CONFIG).visibility)
    }
}
