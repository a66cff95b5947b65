/*
 * Tests how PermissionManager reports a POST_NOTIFICATIONS request. Each answer uses a new
 * activity. The test sets the rationale flag, answers the request through the activity and reads
 * the manager's LiveData. A grant gives Granted. A denial gives ShowRationale when the rationale
 * should show, and Denied otherwise.
 */
package com.alravik.android.utils

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import androidx.activity.ComponentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionManagerTest {
    private val permission = Manifest.permission.POST_NOTIFICATIONS

    private fun requestAndAnswer(granted: Boolean, rationale: Boolean): PermissionStatus? {
        // The manager is built while the activity is only created, because activity result
        // launchers must be registered before the activity is STARTED.
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        val activity = controller.get()
        val manager = PermissionManager(permission, activity, activity)
        controller.start().resume()
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(permission, rationale)
        manager.requestPermission()
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(permission))
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        // Idling delivers any value the manager posted in response.
        shadowOf(Looper.getMainLooper()).idle()
        return manager.liveData.value
    }

    @Test
    fun requestResultIsReportedAsGrantedRationaleOrDenied() {
        assertEquals(PermissionStatus.Granted, requestAndAnswer(granted = true, rationale = false))
        assertEquals(PermissionStatus.ShowRationale, requestAndAnswer(granted = false, rationale = true))
        assertEquals(PermissionStatus.Denied, requestAndAnswer(granted = false, rationale = false))
    }
}
