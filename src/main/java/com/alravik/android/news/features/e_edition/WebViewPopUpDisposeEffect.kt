/*
 * Supplies the dispose step for a DisposableEffect around a pop-up web view; nothing happens on
 * entry, only on disposal.
 */
package com.alravik.android.news.features.e_edition

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

import com.alravik.android.common.ui.view.DarkeningWebView

internal class WebViewPopUpDisposeEffect(
    private val dismiss: (() -> Unit)?,
    private val newWebView: DarkeningWebView
) : (DisposableEffectScope) -> DisposableEffectResult {

    @Suppress("unused")
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        return object : DisposableEffectResult {
            override fun dispose() {
                // Dismiss runs first and is skipped when null, and the web view is destroyed
                // afterwards.
                dismiss?.invoke()
                newWebView.destroy()
            }
        }
    }
}
