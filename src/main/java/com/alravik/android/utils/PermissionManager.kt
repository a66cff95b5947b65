/*
 * Wraps one runtime permission request. A RequestPermission launcher is registered at
 * construction, and each result is published as a PermissionStatus on liveData.
 */
package com.alravik.android.utils

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class PermissionManager(val permission: String, caller: ActivityResultCaller, activity: ComponentActivity) {
    private val mutableLiveData = MutableLiveData<PermissionStatus>()
    val liveData: LiveData<PermissionStatus> = mutableLiveData
    private lateinit var launcher: ActivityResultLauncher<String>

    init {
        // AndroidX throws if registerForActivityResult is called once the caller is STARTED, so
        // this object must be built before then, e.g. as a field or in onCreate. Doing it here
        // also guarantees launcher is set before requestPermission can run.
        register(caller, activity)
    }

    private fun register(caller: ActivityResultCaller, activity: Activity) {
        launcher = caller.registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            if (it) {
                // postValue delivers on the main thread later; if two results post before
                // delivery, observers see only the last.
                mutableLiveData.postValue(PermissionStatus.Granted)
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    //User denied permission once, can ask again
                    mutableLiveData.postValue(PermissionStatus.ShowRationale)
                } else {
                    //User denied multiple times
                    mutableLiveData.postValue(PermissionStatus.Denied)
                }
            }
        }
    }

    fun requestPermission() {
        launcher.launch(permission)
    }
}
