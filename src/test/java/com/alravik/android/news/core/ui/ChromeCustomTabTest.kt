/*
 * Tests opening links in a browser custom tab under Robolectric, whose package manager starts with
 * no browser. Without one, the tab reports it was not shown. installBrowser registers a browser
 * package with a VIEW activity for http and https and a service answering the custom-tabs
 * connection action. After that, both show and branded-content launches go to that package.
 */
package com.alravik.android.news.core.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.browser.customtabs.CustomTabsService
import com.alravik.android.news.features.base.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChromeCustomTabTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun withoutACustomTabsBrowserTheTabIsNotShown() {
        // No installed package answers the custom-tabs service action, so show returns false.
        assertFalse(ChromeCustomTab(activity, null, null).show("https://news.example/a"))
    }

    private val browser = "org.example.browser"

    /** Installs a browser that offers custom tabs. */
    private fun installBrowser() {
        val pm = shadowOf(activity.packageManager)
        val main = ComponentName(browser, "$browser.Main")
        pm.addActivityIfNotPresent(main)
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addCategory(Intent.CATEGORY_BROWSABLE)
            addDataScheme("http")
            addDataScheme("https")
        })
        val service = ComponentName(browser, "$browser.Tabs")
        pm.addServiceIfNotPresent(service)
        pm.addIntentFilterForService(service, IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION))
    }

    @Test
    fun showLaunchesTheUrlInTheBoundBrowser() {
        installBrowser()
        // show returns true once it has started the view intent in the browser's package.
        assertTrue(ChromeCustomTab(activity, "https://news.example/a", null).show("https://news.example/a"))
        val launched = shadowOf(activity).nextStartedActivity
        assertEquals(browser, launched.`package`)
        assertEquals("https://news.example/a", launched.dataString)
        // The session extra marks the intent as a custom tab launch rather than a plain VIEW.
        assertTrue(launched.hasExtra("android.support.customtabs.extra.SESSION"))
    }

    @Test
    fun brandedContentOpensInTheBrowsersTabWhichThenLetsTheServiceGo() {
        installBrowser()
        Utils.launchBrandedContent(activity, false, "100001", "https://news.example/a")
        assertEquals(browser, shadowOf(activity).nextStartedActivity.`package`)
        // No service connection remains once the tab has opened, so the custom-tabs service has
        // been let go.
        assertTrue(shadowOf(activity.application).boundServiceConnections.isEmpty())
    }
}
