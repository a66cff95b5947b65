/*
 * Injectable wrapper that starts sign-in from the application context, so callers need no
 * activity.
 */
package com.alravik.android.subscriptions

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** Starts the reader's sign-in. */
class LaunchLoginUseCase @Inject constructor(@ApplicationContext private val context: Context) {
    operator fun invoke() = SubscriptionManager.launchLogin(context)
}
