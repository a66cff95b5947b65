/*
 * Builds a full-width, 40dp-tall semibold button by packing its arguments into a ButtonData and
 * passing it to RoundedButton.
 */
package com.alravik.android.common.composables

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.alravik.android.news.core.ui.design.Core

@Composable
fun PositiveButton(
    text: String,
    onClick: () -> Unit,
    backgroundColor: Color = Core.Blue.dark,
    modifier: Modifier = Modifier
) {
    // The caller's modifier is kept first in the chain, then height and full width are appended;
    // border and textColor keep ButtonData's defaults.
    RoundedButton(
        ButtonData(
            text = text,
            onClick = onClick,
            backgroundColor = backgroundColor,
            modifier = modifier.height(40.dp).fillMaxWidth(),
            fontWeight = FontWeight.W600
        )
    )
}
