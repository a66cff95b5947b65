/*
 * Callback pair for sending a purchase to GUP: a status on success, a fail-open flag on error.
 */
package com.alravik.android.subscriptions

import com.alravik.android.content.gup.impl.GupStatus

/**
 * Hears how sending a store purchase to the reader's GUP account ends.
 */
interface StatusListener {
    fun onSuccess(status: GupStatus)

    fun onError(failOpen: Boolean)
}
