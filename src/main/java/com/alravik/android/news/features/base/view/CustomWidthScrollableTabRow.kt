/*
 * Wraps Compose's ScrollableTabRow, adding outer horizontal padding and an indicator scaled to a
 * chosen height; every other argument passes straight through.
 */
package com.alravik.android.news.features.base.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp

/**
 * A scrollable row of tabs, as Compose's [ScrollableTabRow], whose indicator is [indicatorHeight]
 * tall (the indicator drawn at Compose's height is stretched upwards from the row's bottom) and
 * whose tabs sit [horizontalPadding] in from the row's sides, past the [edgePadding] before the
 * first and after the last tab.
 */
@Composable
fun CustomWidthScrollableTabRow(
    selectedTabIndex: Int,
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    indicatorHeight: Dp = TabRowDefaults.IndicatorHeight,
    indicator: @Composable (tabPositions: List<TabPosition>) -> Unit,
    divider: @Composable () -> Unit = { TabRowDefaults.Divider() },
    edgePadding: Dp = TabRowDefaults.ScrollableTabRowPadding,
    horizontalPadding: Dp,
    tabs: @Composable () -> Unit
) {
    // The padding goes on the modifier passed to the row, so the whole row, its background and
    // scrolling area included, is narrower by twice horizontalPadding.
    ScrollableTabRow(
        selectedTabIndex = selectedTabIndex,
        modifier = modifier.padding(horizontal = horizontalPadding),
        backgroundColor = backgroundColor,
        edgePadding = edgePadding,
        indicator = { tabPositions ->
            Box(
                Modifier.fillMaxSize().graphicsLayer(
                    scaleY = indicatorHeight / TabRowDefaults.IndicatorHeight,
                    transformOrigin = TransformOrigin(0.5f, 1f)
                )
            ) {
                // The box fills the row and is scaled vertically by indicatorHeight over Compose's
                // default height, pivoting on the bottom edge; for example, 6 dp against the 2 dp
                // default scales by 3, so a 2 dp bar at the bottom grows upward to 6 dp.
                indicator(tabPositions)
            }
        },
        divider = divider,
        tabs = tabs
    )
}
