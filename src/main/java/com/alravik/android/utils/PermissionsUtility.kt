/*
 * Checks a runtime permission only where the running API level asks for it. E.g. with sinceSdk 33,
 * a device at API 31 gets true without asking the platform. At API 33 or above, ContextCompat's
 * check decides.
 */
package com.alravik.android.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

object PermissionsUtility {

    /**
     * Whether the app holds [permission]. Below [sinceSdk], the first API level that asks for it,
     * the permission is granted with the install and this is true.
     */
    @JvmStatic
    fun hasPermission(context: Context, permission: String, sinceSdk: Int): Boolean =
        Build.VERSION.SDK_INT < sinceSdk ||
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
