/*
 * Checks the notification modal. With an alert preference on and the modal's lifecycle callbacks
 * registered, launching any activity asks for POST_NOTIFICATIONS. After the reader declines, the
 * compose dialog's negative button turns that preference off. The server is needed only while
 * loadConfiguration runs, so it is stopped in a finally right after. Dispatchers.Unconfined makes
 * the callbacks' coroutines start in the calling thread instead of on another dispatcher.
 */
package com.alravik.android.news.features.notifications

import com.alravik.android.subscriptions.loadConfiguration
import com.alravik.android.news.EuclidApp
import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.news.R
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.stubs.server.ContentServer
import java.nio.file.Paths
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationModalTest {
    /**
     * The empty compose rule sets no content itself; it finds the compose content the modal shows
     * in the activity launched below.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()

    @Test
    fun withAnAlertTagOnThePromptAsksForThePermissionAndDecliningClearsTheTag() {
        val server = ContentServer.start(0, Paths.get("stubs/server/data"))
        try {
            app.loadConfiguration(server)
        } finally {
            server.stop()
        }
        // With breaking_news on, the modal has an alert to ask permission for.
        PreferencesManager.setAlertPref(app, "breaking_news", true)
        // Registered before the activity launches, so the callbacks see that activity being
        // created.
        app.registerActivityLifecycleCallbacks(
            NotificationModalLifeCycleCallbacks(AlertTagsRepositoryImpl(), Dispatchers.Unconfined)
        )
        ActivityScenario.launch(ComponentActivity::class.java).use { scenario ->
            compose.waitForIdle()
            scenario.onActivity { activity ->
                val request = shadowOf(activity).lastRequestedPermission
                assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions)
                activity.onRequestPermissionsResult(
                    request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)
                )
            }
            // The denied result leads to the disabled-notifications dialog.
            compose.onNodeWithText(app.getString(R.string.notifications_disabled_header)).assertIsDisplayed()
            compose.onNodeWithText(app.getString(R.string.notifications_disabled_negative_button)).performClick()
            compose.waitForIdle()
            // The dialog's negative button clears the stored alert preference.
            assertFalse(PreferencesManager.getAlertPref(app, "breaking_news"))
        }
    }
}
