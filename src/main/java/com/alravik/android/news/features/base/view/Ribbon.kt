/*
 * Draws a horizontally scrollable row of tabs whose items, selected index and visibility come from
 * the view model. Each label reports its laid-out text width into a shared state list, and the
 * indicator reads the selected tab's entry so the underline matches the label rather than the
 * whole tab. A tap goes back to the view model through tabSelected, and the row redraws from the
 * selected index it observes. The modifier below animates the indicator's width and its horizontal
 * position together.
 */
package com.alravik.android.news.features.base.view

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Tab
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.alravik.android.news.R
import com.alravik.android.news.core.ui.design.unifySans

import androidx.compose.material.TabPosition

@Composable
fun Ribbon(viewModel: RibbonViewModel) {
    val selectedTabIndex by viewModel.selectedIndex.collectAsState()
    val isRibbonVisible by viewModel.isVisible.collectAsState()
    // The list holds one 0.dp entry per item, built once from data.size when first composed, so
    // the index writes in onTextLayout and the reads in the indicator line up with the items.
    val tabWidths = remember { mutableStateListOf<Dp>().apply {
                                                repeat(viewModel.data.size) { add(0.dp) }
                                            } }
    val context = LocalContext.current
    val density = LocalDensity.current

    // When hidden, nothing is emitted, so no label is laid out and no widths are recorded.
    if (isRibbonVisible) {
        CustomWidthScrollableTabRow(
            selectedTabIndex = selectedTabIndex ?: 0,
            backgroundColor = colorResource(R.color.subsection_ribbon_color),
            indicatorHeight = 5.dp,
            indicator = { tabPositions ->
                val currentTabData = viewModel.data[selectedTabIndex ?: 0]
                val currentTabPosition = tabPositions[selectedTabIndex ?: 0]
                val tabWidth = tabWidths[selectedTabIndex ?: 0]
                TabRowDefaults.Indicator(
                    modifier = Modifier.tabIndicatorOffsetCustom(currentTabPosition, tabWidth),
                    color = colorResource(currentTabData.highlightColor)
                )
            },
            divider = { /* Remove the default divider */ },
            edgePadding = 20.dp,
            horizontalPadding = 12.dp,
        ) {
            viewModel.data.forEachIndexed { index, subsectionRibbonItemModel ->
                Tab(
                    selected = selectedTabIndex == index,
                    onClick = { viewModel.tabSelected(subsectionRibbonItemModel.module, index, context) },
                    modifier = Modifier.padding(horizontal = 5.dp)
                ) {
                    // Only the selected tab's label is bold, and its text colour depends only on
                    // the system dark theme.
                    val fontWeightOfText = if (selectedTabIndex == index) FontWeight.Bold else FontWeight.Normal
                    val colorOfText = if (isSystemInDarkTheme()) {
                                            Color.White
                                        } else {
                                            colorResource(R.color.text_light)
                                        }
                    Text(text = subsectionRibbonItemModel.module.displayName,
                        modifier = Modifier.padding(vertical = 10.dp),
                        color = colorOfText,
                        fontSize = 14.sp,
                        fontWeight = fontWeightOfText,
                        fontFamily = unifySans,
                        lineHeight = 18.sp,
                        // Record the rendered text width so the indicator can match it
                        onTextLayout = {textLayoutResult ->
                            kotlin.run {
                                // The layout size is in pixels, so it is converted with the
                                // current density. Writing it into the state list makes the
                                // indicator read the new width.
                                val w = with (density) {  textLayoutResult.size.width.toDp() }
                                tabWidths[index] = w }
                        }
                        )
                }
            }
        }
    }
}

/**
 * Builds a modifier that places an indicator of the given width centred under the given tab's
 * bounds.
 */
fun Modifier.tabIndicatorOffsetCustom(
    currentTabPosition: TabPosition,
    width: Dp
): Modifier = composed(
    inspectorInfo = debugInspectorInfo {
        name = "tabIndicatorOffset"
        value = currentTabPosition
    }
) {
    val indicatorWidth by animateDpAsState(
        targetValue = width,
        animationSpec = tween(
            durationMillis = 250,
            easing = FastOutSlowInEasing
        ),
        label = "tabWidthDpAnimation"
    )
    // The offset centres the indicator in the tab. For example, a tab spanning 100.dp to 180.dp
    // with a 40.dp width gives (280 − 40) / 2 = 120.dp, so the bar spans 120 to 160.dp. Both
    // animations use the same 250 ms tween, so width and position move together.
    val indicatorOffset by animateDpAsState(
        targetValue = (currentTabPosition.left + currentTabPosition.right - width) / 2,
        animationSpec = tween(
            durationMillis = 250,
            easing = FastOutSlowInEasing
        ),
        label = "indicatorOffsetDpAnimation"
    )
    // Filling the width and then wrapping to BottomStart pins the indicator to the row's
    // bottom-left corner, and the offset then shifts it right from there.
    fillMaxWidth()
        .wrapContentSize(Alignment.BottomStart)
        .offset(x = indicatorOffset)
        .width(indicatorWidth)
}
