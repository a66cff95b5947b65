/*
 * Checks that application start-up has finished its background work by queueing an empty task and
 * blocking on it, then confirms that Realm is configured, saved content stores saves, and the
 * notification modal callbacks are registered.
 */
package com.alravik.android.news

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.content.utils.prefs.PreferencesManager
import com.alravik.android.news.features.notifications.NotificationModalLifeCycleCallbacks
import com.alravik.android.news.features.saved.SavedContent
import com.alravik.android.utils.addBackgroundTask
import io.realm.Realm
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class EuclidAppTest {

    @Test
    fun startUpOpensRealmLoadsSavedContentAndRegistersTheNotificationModalCallbacks() {
        // Robolectric creates and starts the Application class the manifest names, so this cast to
        // EuclidApp holds.
        val app = ApplicationProvider.getApplicationContext<EuclidApp>()
        // The start-up tasks run in order on one thread: a task added now runs after them.
        addBackgroundTask {}.get()

        assertNotNull(Realm.getDefaultConfiguration())
        // Saved content was started with the app's context, so a save is stored.
        SavedContent.put("100001")
        assertTrue(PreferencesManager.getSavedArticleIds(app).contains("100001"))
        // Application has no public getter for its registered lifecycle callbacks, so the private
        // list is read by reflection.
        val callbacks = ReflectionHelpers.getField<List<Any>>(app as Application, "mActivityLifecycleCallbacks")
        assertTrue(callbacks.any { it is NotificationModalLifeCycleCallbacks })
    }
}
