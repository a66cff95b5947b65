/*
 * Asks the ConnectivityManager system service for the state of the active network.
 */
package com.alravik.android.utils

import android.content.Context
import android.net.ConnectivityManager

object Network {
    /** Whether the device is connected to a network. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network counts as not connected.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
