/*
 * Bundles what a bottom sheet needs: whether it shows, a callback for visibility changes, and
 * optional texts and buttons.
 */
package com.alravik.android.common.composables

import androidx.compose.runtime.Composable

/**
 * Each text and button slot comes in two nullable forms, a composable lambda or plain data (String
 * or ButtonData), all defaulting to null, so only visible and updateVisibility are required.
 */
data class BottomSheetData(
    val visible: Boolean,
    val updateVisibility: () -> Unit,
    val primaryText: @Composable (() -> Unit)? = null,
    val primaryTextString: String? = null,
    val secondaryText: @Composable (() -> Unit)? = null,
    val secondaryTextString: String? = null,
    val tertiaryText: @Composable (() -> Unit)? = null,
    val tertiaryTextString: String? = null,
    val positiveButton: @Composable (() -> Unit)? = null,
    val positiveButtonData: ButtonData? = null,
    val negativeButton: @Composable (() -> Unit)? = null,
    val negativeButtonData: ButtonData? = null,
)
