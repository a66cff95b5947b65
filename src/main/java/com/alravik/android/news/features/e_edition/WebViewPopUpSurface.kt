/*
 * Draws a pop-up container at three quarters of the available width; reading the shared pageReady
 * flag recomposes it when the flag flips, swapping the progress indicator for the web view.
 */
package com.alravik.android.news.features.e_edition

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

import com.alravik.android.common.ui.view.DarkeningWebView

internal class WebViewPopUpSurface(
    private val pageReady: MutableState<Boolean>,
    private val newWebView: DarkeningWebView
) : @Composable () -> Unit {

    @Suppress("unused")
    @Composable
    override fun invoke() {
        Surface(
            modifier = Modifier.fillMaxWidth(0.75f),
            content = {
                // Shows a spinner until the page has finished loading
                if (pageReady.value) {
                    // The factory returns the existing web view instead of building one, so
                    // whatever it loaded meanwhile is kept.
                    AndroidView(factory = { newWebView })
                } else {
                    EEditionComposables.ProgressIndicator()
                }
            }
        )
    }
}
