/*
 * Draws an outlined button with gray text and a 1 dp gray border on white by filling a ButtonData
 * and handing it to RoundedButton.
 */
package com.alravik.android.common.composables

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.alravik.android.news.core.ui.design.Core

@Composable
fun NegativeButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first and is extended with height(40.dp) and fillMaxWidth(), so
    // any size the caller already set takes precedence over these.
    RoundedButton(
        buttonData = ButtonData(
            text = text,
            textColor = Core.Gray.primary,
            onClick = onClick,
            backgroundColor = Color.White,
            modifier = modifier
                .height(40.dp)
                .fillMaxWidth(),
            border = BorderStroke(
                width = 1.dp,
                color = Core.Gray.primary
            )
        )
    )
}
