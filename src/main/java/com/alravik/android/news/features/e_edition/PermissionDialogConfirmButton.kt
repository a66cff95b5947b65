/*
 * Function object for a dialog's confirm slot: a text button that uses the caller's label and
 * click handler, with its content color fixed to black.
 */
package com.alravik.android.news.features.e_edition

import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Confirm button for the permission dialog, showing black text with the caller's label and click
 * action.
 */
internal class PermissionDialogConfirmButton(
    private val confirmButtonOnClick: () -> Unit, 
    private val confirmButtonText: String, 
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(onClick = confirmButtonOnClick, colors = ButtonDefaults.textButtonColors(contentColor = Color.Black)) { Text(text = confirmButtonText) }
    }
}
