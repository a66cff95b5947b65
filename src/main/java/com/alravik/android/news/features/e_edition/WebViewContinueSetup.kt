/*
 * Callable that leaves the current flow for onboarding: it launches ActivityOnBoard from the held
 * context, then finishes whatever activity that context resolves to.
 */
package com.alravik.android.news.features.e_edition

import android.content.Context
import android.content.Intent

import com.alravik.android.extensions.findActivity
import com.alravik.android.news.features.onboarding.ActivityOnBoard

/**
 * Opens onboarding and finishes the hosting activity.
 */
internal class WebViewContinueSetup(private val context: Context) : () -> Unit {
    override fun invoke() {
        // The intent is started before finish, so the new screen is already queued when this
        // activity closes.
        context.startActivity(Intent(context, ActivityOnBoard::class.java))
        context.findActivity().finish()
    }
}
