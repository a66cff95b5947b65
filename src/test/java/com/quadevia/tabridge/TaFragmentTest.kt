/*
 * Checks that a TaFragment added to a TaActivity shows a ReactRootView. Its app properties must
 * carry the build props, a URL made from the optional scheme and the activity's intent extras, and
 * the screen density.
 */
package com.quadevia.tabridge

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import com.facebook.react.ReactRootView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TaFragmentTest {
    @Test
    fun fragmentWithBuildPropsShowsInItsActivityAndHandsItsPropsToTheReaderHost() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), TaActivity::class.java)
            .putExtra("path", "edition").putExtra("date", "20260101")
        val activity = Robolectric.buildActivity(TaActivity::class.java, intent).setup().get()
        val fragment = TaFragment()
            .setBuildProps(bundleOf("pSetup" to "alravik", "machine" to "reader.example", "appVersionName" to "1.0"))
            .setOptionalProps(bundleOf("androidUrlSchema" to "alravikreader", "universalLinks" to "reader.example"))

        // commitNow adds the fragment synchronously, so its view exists on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val root = fragment.requireView() as ReactRootView
        assertTrue(root.isShown)
        val props: Bundle = root.appProperties!!
        assertEquals("alravik", props.getString("pSetup"))
        // The URL is the androidUrlSchema, then the path extra, then a query of both extras,
        // ending with "&".
        assertEquals("alravikreader://edition/?date=20260101&path=edition&", props.getString("url"))
        // densityDPI is not in either bundle, so the fragment must add it.
        assertTrue(props.containsKey("densityDPI"))
    }
}
