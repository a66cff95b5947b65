/*
 * Runs Airship's push handling inside Robolectric. It checks the alert tags set at start-up, how a
 * push is shown, how a tap routes through NotificationProxyActivity to the article screen, that an
 * e-newspaper push is held back, and quiet time. Before each test the configuration is loaded from
 * a ContentServer, POST_NOTIFICATIONS is granted and Airship takes off, and the main looper is
 * idled so work queued by take-off runs first. Afterwards the server is stopped and Firebase
 * instances are cleared for the next test's take-off.
 */
package com.alravik.android.news.features.notifications

import com.alravik.android.subscriptions.loadConfiguration
import com.alravik.android.news.EuclidApp
import android.Manifest
import android.app.NotificationManager
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.news.features.article.ActivityArticle
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.utils.setQuietTime
import com.alravik.android.news.utils.setQuietTimeEnabled
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.stubs.server.ContentServer
import com.google.firebase.FirebaseApp
import com.urbanairship.Autopilot
import com.urbanairship.UAirship
import com.urbanairship.push.NotificationProxyActivity
import com.urbanairship.push.PushMessage
import java.nio.file.Paths
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushNotificationsTest {
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    private val notificationManager = app.getSystemService(NotificationManager::class.java)
    private lateinit var server: ContentServer

    @Before
    fun takeOff() {
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        app.loadConfiguration(server)
        // Granted up front so that Airship is allowed to post the notifications the tests look
        // for.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Autopilot.automaticTakeOff(app)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun stopServer() {
        // runCatching keeps a failing stop from skipping the Firebase cleanup below.
        runCatching { server.stop() }
        FirebaseApp.clearInstancesForTest()
    }

    private fun push(vararg extras: Pair<String, String>) {
        // Builds a PushMessage with the pairs as bundle extras and hands it to Airship's push
        // manager as if it had been received.
        UAirship.shared().pushManager.processPush(PushMessage(bundleOf(*extras)))
    }

    @Test
    fun startUpSeedsTheDefaultAlertTagAndTurnsOffTheSubscriberOneWithoutAccess() {
        // subscriber_news is turned on first, to show that initialization turns it off for a
        // reader without access.
        PreferencesManager.setAlertPref(app, "subscriber_news", true)
        AlravikNewsUAController(app).urbanAirshipInitialization(UAirship.shared())
        assertTrue(PreferencesManager.getAlertPref(app, "breaking_news"))
        assertFalse(PreferencesManager.getAlertPref(app, "subscriber_news"))
        // Intersecting with the two tags checked ignores any other tags on the channel; only
        // breaking is expected.
        assertEquals(setOf("breaking"), UAirship.shared().channel.tags.intersect(setOf("breaking", "subscriber")))
    }

    @Test
    fun aPushShowsItsHeadlineAndTappingItOpensTheArticleThroughAirship() {
        push(PushMessage.EXTRA_ALERT to "City wins the derby", "id" to "100001")
        // The notification is posted after processPush returns, so the test turns the looper until
        // it is active.
        turnMainLooperUntil { notificationManager.activeNotifications.isNotEmpty() }
        val notification = shadowOf(notificationManager).allNotifications.single()
        assertEquals("City wins the derby", NotificationCompat.getContentText(notification))

        // Sending the content intent starts Airship's proxy activity rather than the article. That
        // activity is created by hand and then routes on to the article.
        notification.contentIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        val proxy = shadowOf(app).nextStartedActivity
        assertEquals(NotificationProxyActivity::class.java.name, proxy.component?.className)
        Robolectric.buildActivity(NotificationProxyActivity::class.java, proxy).create()
        shadowOf(Looper.getMainLooper()).idle()
        val article = shadowOf(app).nextStartedActivity
        assertEquals(ActivityArticle::class.java.name, article.component?.className)
        // The push's id extra becomes the article's content id.
        assertEquals("100001", article.getStringExtra(ActivityArticle.EXTRA_CONTENT_ID))
    }

    @Test
    fun anENewspaperPushForAReaderWithoutAccessShowsNothing() {
        // The push's action carries a link to today's e-newspaper, and for a reader without access
        // nothing is posted.
        push(PushMessage.EXTRA_ALERT to "Today's e-newspaper is ready", "id" to "100002",
            PushMessage.EXTRA_ACTIONS to """{"^d": "news://enewspaper/today"}""")
        assertTrue(shadowOf(notificationManager).allNotifications.isEmpty())
    }

    @Test
    fun aPushInQuietTimeIsPostedSilentlyAndOneOutsideItIsNot() {
        val now = System.currentTimeMillis()
        val hour = 3_600_000L
        // The first window runs from an hour ago to an hour ahead, so now falls inside it.
        setQuietTimeEnabled(app, true)
        setQuietTime(app, now - hour, now + hour)
        push(PushMessage.EXTRA_ALERT to "Storm warning overnight", "id" to "100001")
        turnMainLooperUntil { notificationManager.activeNotifications.size == 1 }
        // Moving the window to start an hour ahead puts now outside it for the second push.
        setQuietTime(app, now + hour, now + 2 * hour)
        push(PushMessage.EXTRA_ALERT to "Polls open", "id" to "100002")
        turnMainLooperUntil { notificationManager.activeNotifications.size == 2 }

        // The notifications are keyed by their text to tell them apart. GROUP_ALERT_SUMMARY keeps
        // a grouped notification from sounding on its own, so the one posted in quiet time is
        // silent.
        val alerts = shadowOf(notificationManager).allNotifications.associateBy { NotificationCompat.getContentText(it).toString() }
        assertEquals(NotificationCompat.GROUP_ALERT_SUMMARY, NotificationCompat.getGroupAlertBehavior(alerts.getValue("Storm warning overnight")))
        assertEquals(NotificationCompat.GROUP_ALERT_ALL, NotificationCompat.getGroupAlertBehavior(alerts.getValue("Polls open")))
    }
}
