/*
 * Drives the QA test-option screens and checks what each one writes to preferences and what the
 * content server receives. Each test builds one activity, fills its inputs, presses its button and
 * then reads the app's preferences or the server's request log. A server is started per test and
 * stopped after it. The remote-config and targeting screens share editFirstSlot and loadFirstSlot,
 * called in that order, so slot one holds the typed value when it is loaded. The Geocoder shadow
 * lets the location picker resolve one zip code without a real geocoding service.
 */
package com.alravik.android.news.features.settings.test_options

import com.alravik.android.euclid_repository.ReaderProfileRepository
import com.alravik.android.subscriptions.preferences
import com.alravik.android.news.EuclidApp
import android.app.Activity
import android.content.DialogInterface
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.content.utils.prefs.PreferencesManager
import com.alravik.android.news.R
import com.alravik.android.news.settings.test_options.ActivityAppStateSetter
import com.alravik.android.news.settings.test_options.ActivityLocationPicker
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.android.utils.LocationUtility
import com.alravik.stubs.server.ContentServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import java.nio.file.Paths
import java.util.Locale
import com.alravik.android.news.settings.R as SettingsR

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TestOptionsTest.ZipGeocoder::class])
class TestOptionsTest {
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    private lateinit var server: ContentServer

    /** The platform's geocoding service, which this machine lacks: it knows one zip code. */
    @Implements(Geocoder::class)
    class ZipGeocoder {
        /**
         * Robolectric calls this in place of Geocoder.getFromLocationName. Any name other than
         * "10001" gets an empty list, so the picker finds no address; maxResults is ignored.
         */
        @Implementation
        fun getFromLocationName(locationName: String, maxResults: Int): List<Address> =
            if (locationName == "10001") listOf(Address(Locale.US).apply { latitude = 40.75; longitude = -73.99 }) else emptyList()
    }

    @Before
    fun start() {
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
    }

    @After
    fun stop() {
        server.stop()
    }

    /** Types [url] into the edit dialog of the first slot and saves it. */
    private fun editFirstSlot(screen: Activity, url: String) {
        // The slot's edit button opens an AlertDialog, and getLatestDialog returns the one shown
        // most recently.
        screen.findViewById<Button>(R.id.editTargetingURL1).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Finds the first EditText depth-first: an EditText returns itself, a ViewGroup searches
        // its children in order, and any other view gives null.
        fun editText(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g ->
            (0 until g.childCount).firstNotNullOfOrNull { editText(g.getChildAt(it)) } }
        editText(dialog.window!!.decorView)!!.setText(url)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work posted to the main looper, so the saved value reaches the slot's radio
        // label before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun loadFirstSlot(screen: Activity) {
        // Selects slot one, so the load button uses the value saved there.
        screen.findViewById<RadioButton>(R.id.radioZero).isChecked = true
        screen.findViewById<Button>(R.id.loadRemoteConfig).performClick()
        // Waits only until the first request arrives; the tests then read the last request in the
        // log.
        turnMainLooperUntil { server.requests().size > 0 }
    }

    @Test
    fun remoteConfigScreenSwitchesTheConfigUrlAndLoadsFromIt() {
        val screen = Robolectric.buildActivity(ActivityRemoteConfigQA::class.java).setup().get()
        // The base that the slot's name is appended to: "dynamic_config" becomes server.url() +
        // "/files/dynamic_config.js".
        screen.remoteConfigUrl = server.url() + "/files/"
        editFirstSlot(screen, "dynamic_config")
        // The label is the slot number, a dot, a space and the saved value.
        assertEquals("1. dynamic_config", screen.findViewById<RadioButton>(R.id.radioZero).text.toString())

        loadFirstSlot(screen)
        assertEquals(server.url() + "/files/dynamic_config.js", app.preferences.getSelectedRemoteConfigURL())
        // Cuts the query string, so only the method and path are compared.
        assertEquals("GET /files/dynamic_config.js", server.requests().last().substringBefore('?'))
    }

    @Test
    fun targetingScreenSwitchesTheTargetingUrlAndLoadsFromIt() {
        val screen = Robolectric.buildActivity(ActivityTargetingQA::class.java).setup().get()
        editFirstSlot(screen, server.url())

        loadFirstSlot(screen)
        assertEquals(server.url(), app.preferences.getSelectedTargetingURL())
        assertEquals("GET /files/targeting_config.js", server.requests().last().substringBefore('?'))
    }

    @Test
    fun appStateScreenWritesTheEngagementProfileAndSuggestedChannels() {
        // Seeded with a value so the test can show that the update resets it to an empty string.
        ReaderProfileRepository(app.preferences).lastSectionRead = "sports"
        val screen = Robolectric.buildActivity(ActivityAppStateSetter::class.java).setup().get()
        // The screen's inputs are not there right after setup, so the test turns the looper until
        // the update button exists.
        turnMainLooperUntil { screen.findViewById<View>(SettingsR.id.updateBtn) != null }
        screen.findViewById<EditText>(SettingsR.id.sectionCountsInput).setText("\"news\": 3")
        screen.findViewById<EditText>(SettingsR.id.suggestedChannelsInputBox).setText("\"money\"")
        screen.findViewById<Button>(SettingsR.id.updateBtn).performClick()

        // The raw inputs come back wrapped: the section counts in braces, the channels in
        // brackets.
        assertEquals("{\"news\": 3}", PreferencesManager.getSectionEngagementProfile(app))
        assertEquals("[\"money\"]", PreferencesManager.getSuggestedSectionChannels(app))
        assertEquals("", ReaderProfileRepository(app.preferences).lastSectionRead)
    }

    @Test
    fun locationPickerStoresTheZipsLocationAndKeepsIt() {
        val screen = Robolectric.buildActivity(ActivityLocationPicker::class.java).setup().get()
        screen.findViewById<EditText>(SettingsR.id.location_zip_code).setText("10001")
        screen.findViewById<Button>(SettingsR.id.location_add_btn).performClick()

        // The exact coordinates the shadow geocoder returns for 10001; the delta is 0.0.
        assertArrayEquals(doubleArrayOf(40.75, -73.99), app.preferences.lastKnownLatLong, 0.0)
        assertEquals("10001", app.preferences.lastKnownZip)
        // Choosing a location by hand leaves automatic location updates off.
        assertFalse(LocationUtility.isLocationUpdateEnabled)
    }
}
