/*
 * A thin instance wrapper whose two methods pass straight through to LRAtsManagerHelper's start
 * and reset, adding no state of its own.
 */
package com.alravik.android.ads

import com.selmemex.ats.LRAtsManagerHelper

/** Starts and stops the SelmeMex ATS SDK, which matches the signed-in reader to ad deals. */
class SelmeMexManager {
    /** Starts the SDK for the reader's email. */
    fun initSDK(email: String) {
        LRAtsManagerHelper.start(email)
    }

    /** Stops the SDK and drops what it knew of the reader. */
    fun resetSDK() {
        LRAtsManagerHelper.reset()
    }
}
