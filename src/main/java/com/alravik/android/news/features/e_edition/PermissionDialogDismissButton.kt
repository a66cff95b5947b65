/*
 * Function object for a dialog's dismiss slot: a black text button that runs dismissOnClick. Its
 * label comes from android.R.string.cancel, so it follows the device language.
 */
package com.alravik.android.news.features.e_edition

import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

/**
 * Dismiss button for the permission dialog, labelled with the platform cancel string so it needs
 * no app resource.
 */
internal class PermissionDialogDismissButton(private val dismissOnClick: () -> Unit) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(onClick = dismissOnClick, colors = ButtonDefaults.textButtonColors(contentColor = Color.Black)) { Text(text = stringResource(android.R.string.cancel)) }
    }
}
