/*
 * Wraps a fixed string as a composable lambda that renders it as one Material Text.
 */
package com.alravik.android.news.features.e_edition

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal class PermissionDialogText(private val contentText: String) : @Composable () -> Unit {

    @Suppress("unused")
    @Composable
    override operator fun invoke() {
        Text(text = contentText)
    }
}
