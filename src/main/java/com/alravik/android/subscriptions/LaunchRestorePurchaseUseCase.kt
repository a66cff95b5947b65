/*
 * Injectable entry point for restoring purchases. Calling it hands all of the work to
 * SubscriptionManager's coldStart.
 */
package com.alravik.android.subscriptions

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Restores the reader's purchases: the store's purchases and the reader's account are read again,
 * and access follows what they hold.
 */
class LaunchRestorePurchaseUseCase @Inject constructor(@ApplicationContext private val context: Context) {
    operator fun invoke() = SubscriptionManager.coldStart()
}
