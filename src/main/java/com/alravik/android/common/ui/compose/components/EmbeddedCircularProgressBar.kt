package com.alravik.android.common.ui.compose.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import com.alravik.android.common.ui.view.CircularProgressBar
import com.alravik.android.news.core.ui.design.Core
import com.alravik.android.news.core.ui.design.typography

/**
 * A wrapper allowing Compose to render [CircularProgressBar]. Includes a Text
 * element to overlay the circle with additional information, like the total
 * amount of progress.
 *
 * @param currentProgress the progress of the active arc
 * @param totalProgress the progress of the inactive arc, this defines a full ring
 * @param barThickness the thickness of the ring itself
 * @param activeColor the color of the arc representing progress
 * @param inactiveColor the color of the filling arc defining the full ring
 * @param textStyle the text style for the overlaid text showing total progress
 * @param textColor the color for the overlaid text showing total progress
 */
@Composable
fun EmbeddedCircularProgressBar(
    currentProgress: Int,
    totalProgress: Int,
    modifier: Modifier = Modifier,
    barThickness: Float? = null,
    activeColor: Color = Core.Blue.primary,
    inactiveColor: Color = Color.White,
    textStyle: TextStyle = typography.h5,
    textColor: Color = inactiveColor
) {
    // The update lambda is remembered on the inputs it reads, so AndroidView receives the same
    // instance until one of them changes; a fresh lambda each recomposition would be a new update
    // value.
    val drawProgressBar: CircularProgressBar.() -> Unit = remember(
        currentProgress,
        totalProgress,
        barThickness,
        activeColor,
        inactiveColor
    ) {
        {
            setData(currentProgress, totalProgress)
            // A null thickness leaves the view's own stroke size in place rather than overriding
            // it.
            barThickness?.let { setStrokeSize(it) }
            setActiveColor(activeColor.toArgb())
            setInactiveColor(inactiveColor.toArgb())
        }
    }

    // aspectRatio(1f) keeps the box square, so the ring is sized by the width given in the
    // modifier.
    Box(
        modifier = modifier.aspectRatio(1f),
        contentAlignment = Alignment.Center
    ) {
        // The view is built once by the factory; later changes reach it only through update.
        AndroidView(
            factory = ::CircularProgressBar,
            update = drawProgressBar
        )
        // The count is shown only for a positive total, so zero and negative totals draw the ring
        // with no text.
        if (totalProgress > 0) Text(
            text = totalProgress.toString(),
            style = textStyle,
            color = textColor
        )
    }
}

@Preview
@Composable
fun EmbeddedCircularProgressBarPreview() {

    @Composable
    fun demoCircle(current: Int, total: Int) = Row(Modifier) {
        Column(
            Modifier // take the remaining space with weight(1)
                .weight(1f)
        ) {
            Text("current: $current")
            Text("total: $total")
        }
        EmbeddedCircularProgressBar(
            currentProgress = current,
            totalProgress = total,
            modifier = Modifier.width((80).dp)
        )
    }

    // These rows cover the edge cases: zero and negative totals, zero progress, and negative
    // progress against a positive total.
    Column(Modifier.width((200).dp)) {
        demoCircle(current = 0, total = 0)
        demoCircle(current = 2, total = 0)
        demoCircle(current = 0, total = 4)
        demoCircle(current = 2, total = 10)
        demoCircle(current = -4, total = 8)
        demoCircle(current = 2, total = -15)
    }
}
