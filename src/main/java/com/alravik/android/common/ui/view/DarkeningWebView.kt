/*
 * Sets up a WebView subclass when it is built: it becomes focusable, in touch mode as well, and
 * algorithmic darkening is turned on only where both the OS and the installed WebView support it.
 */
package com.alravik.android.common.ui.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

/**
 * A [WebView] that opts in to automatic/algorithmic darkening on devices that support it
 */
class DarkeningWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : WebView(context, attrs, defStyle) {

    init {
        isFocusable = true
        isFocusableInTouchMode = true

        // Below Android Q, or without the feature, the settings stay unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)
        ) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, true)
        }
    }
}
