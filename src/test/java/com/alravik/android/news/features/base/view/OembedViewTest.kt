/*
 * Checks how the oEmbed view's web view client treats navigation. A load with no reader gesture
 * stays inside the embed, while a tapped link is taken over and opened outside it as a deep-link
 * intent.
 */
package com.alravik.android.news.features.base.view

import android.app.Activity
import android.webkit.WebView
import com.alravik.android.news.features.deeplinks.ActivityDeepLink
import com.alravik.android.subscriptions.webRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OembedViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun aLinkTheReaderTapsInAnEmbedOpensOutsideItWhileTheEmbedsOwnLoadsStay() {
        // The embed's WebView is the view's first child.
        val webView = OembedView(activity).getChildAt(0) as WebView
        val client = shadowOf(webView).webViewClient
        val story = "https://www.news.example/story/sports/2025/03/14/100001/"

        // false lets the WebView load the URL itself, so no activity starts.
        assertFalse(client.shouldOverrideUrlLoading(webView, webRequest(story, gesture = false)))
        assertNull(shadowOf(activity).nextStartedActivity)

        assertTrue(client.shouldOverrideUrlLoading(webView, webRequest(story, gesture = true)))
        val opened = shadowOf(activity).nextStartedActivity
        // Resolving the intent shows it goes to the app's deep-link activity, carrying the story
        // URL unchanged.
        assertEquals(ActivityDeepLink::class.java.name, activity.packageManager.resolveActivity(opened, 0)!!.activityInfo.name)
        assertEquals(story, opened.dataString)
    }
}
