/*
 * Draws a bottom sheet over a dimmed backdrop that absorbs taps, built from a BottomSheetData
 * holding up to three text rows and two buttons. A remembered MutableTransitionState takes
 * data.visible as its target on every recomposition, and AnimatedVisibility slides the sheet up
 * from the bottom edge and back down. Tapping a button built from button data sets a pending flag
 * and calls data.updateVisibility(). That button's onClick runs on a later recomposition, once the
 * transition both targets and has reached hidden. For each row and button, a composable slot from
 * the data is used in place of its string or button data.
 */
package com.alravik.android.common.composables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.alravik.android.news.core.ui.design.Core
import com.alravik.android.news.core.ui.design.unifySans

@Composable
fun TwoButtonBottomSheet(
    data: BottomSheetData,
) {
    // Starts at false, so a sheet first composed with data.visible true slides in rather than
    // appearing at once; currentState trails targetState until the animation settles.
    val mutableState = remember { MutableTransitionState(false) }
    // Pending-action flags, one per button: set by a tap, reset right after the callback runs, so
    // one tap fires its callback once.
    val posClick = remember { mutableStateOf(false) }
    val negClick = remember { mutableStateOf(false) }
    mutableState.apply { targetState = data.visible }

    /*Update call back state*/
    if (!mutableState.currentState && !mutableState.targetState && posClick.value) {
        // Both states false means the exit animation has finished. Example: tap positive, posClick
        // becomes true; while the sheet slides down currentState stays true, so nothing fires;
        // when it ends, currentState turns false and this call runs. If data.visible never turns
        // false, the flag stays pending.
        data.positiveButtonData?.onClick?.invoke()
        posClick.value = false
    }
    // Checked on its own, so both callbacks run in the same recomposition if both flags were set.
    if (!mutableState.currentState && !mutableState.targetState && negClick.value) {
        data.negativeButtonData?.onClick?.invoke()
        negClick.value = false
    }

    /*Dimmed backdrop that swallows taps behind the sheet*/
    if (mutableState.targetState) {
        // Created only while the backdrop is shown; the clickable needs a source when its
        // indication is null.
        val mSource = remember { MutableInteractionSource() }
        // Shown and removed at once, with no animation, as the target changes. Drawn before
        // AnimatedVisibility, so the sheet sits above it; the empty onClick with no indication
        // absorbs taps without a ripple.
        Box(modifier = Modifier
            .background(
                if (mutableState.targetState) Core.Black.transparent80
                else Color.Transparent
            )
            .fillMaxSize()
            .clickable(
                indication = null,
                interactionSource = mSource,
                onClick = {}
            ))
    }

    // Both offsets return the full height, so the sheet starts and ends just below the bottom
    // edge. Exit uses a very low stiffness spring, making it slower than enter's default spec, and
    // this delays the pending callbacks by as long.
    AnimatedVisibility(
        visibleState = mutableState,
        enter = slideInVertically(initialOffsetY = { it }),
        exit = slideOutVertically(
            targetOffsetY = { it },
            animationSpec = spring(
                stiffness = Spring.StiffnessVeryLow,
                visibilityThreshold = IntOffset.VisibilityThreshold
            )
        )
    ) {
        // Full size so the Column can align to the bottom centre while the rest stays empty.
        Box(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .background(Color.White)
                    .padding(horizontal = 30.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                val primaryTextString = data.primaryTextString
                val primaryText = data.primaryText
                // A slot composable wins over the plain string; with neither, the row is left out.
                when {
                    primaryText != null -> {
                        primaryText()
                    }

                    primaryTextString != null -> {
                        Text(
                            modifier = Modifier.padding(top = 16.dp, bottom = 14.dp),
                            text = primaryTextString,
                            fontSize = 18.sp,
                            fontFamily = unifySans,
                            fontWeight = FontWeight.W600,
                            textAlign = TextAlign.Center,
                            lineHeight = 20.sp
                        )
                    }
                }
                val secondaryTextString = data.secondaryTextString
                val secondaryText = data.secondaryText
                when {
                    secondaryText != null -> {
                        secondaryText()
                    }

                    secondaryTextString != null -> {
                        Text(
                            modifier = Modifier.padding(bottom = 25.dp),
                            text = secondaryTextString,
                            fontSize = 15.sp,
                            lineHeight = 19.sp,
                            fontFamily = unifySans,
                            color = Color.Gray,
                            fontWeight = FontWeight.W400,
                            textAlign = TextAlign.Center
                        )
                    }
                }
                // A composable slot wins over the button data, as with the text rows; with neither,
                // no positive button is drawn. The data's onClick is not called directly.
                data.positiveButton?.invoke() ?: data.positiveButtonData?.let {
                    // Text, modifier and background colour come from the button data.
                    PositiveButton(
                        text = it.text,
                        modifier = it.modifier,
                        backgroundColor = it.backgroundColor,
                        onClick = {
                            posClick.value = true
                            data.updateVisibility()
                        }
                    )
                }
                // Rendered between the two buttons, so it reads as small print under the positive
                // action.
                val tertiaryTextString = data.tertiaryTextString
                val tertiaryText = data.tertiaryText
                when {
                    tertiaryText != null -> {
                        tertiaryText()
                    }

                    tertiaryTextString != null -> {
                        Text(
                            modifier = Modifier.padding(vertical = 5.dp),
                            text = tertiaryTextString,
                            fontSize = 10.sp,
                            color = Color.LightGray,
                            fontWeight = FontWeight.W400,
                            textAlign = TextAlign.Center,
                            fontFamily = unifySans,
                        )
                    }
                }
                // Like the positive button: the slot first, else the data's button, whose action
                // waits until the sheet has fully slid out.
                data.negativeButton?.invoke() ?: data.negativeButtonData?.let {
                    // Unlike the positive button, no background colour is passed from the data.
                    NegativeButton(
                        text = it.text,
                        modifier = it.modifier,
                        onClick = {
                            negClick.value = true
                            data.updateVisibility()
                        }
                    )
                }
            }
        }
    }

}
