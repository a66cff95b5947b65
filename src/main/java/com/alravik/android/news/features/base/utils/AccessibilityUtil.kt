/*
 * Resets the decor view to the default accessibility importance, which restores it for the
 * activity's whole view tree. An activity without a window is left as it is.
 */
package com.alravik.android.news.features.base.utils

import android.app.Activity
import android.view.View

/**
 * Accessibility of the main screen.
 */
object AccessibilityUtil {

    /**
     * Once onboarding is over, the main screen's views are read out again by accessibility
     * services, which onboarding kept away from them.
     */
    @JvmStatic
    fun enableAccessibilityPostOnboarding(activity: Activity) {
        activity.window?.decorView?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
    }
}
