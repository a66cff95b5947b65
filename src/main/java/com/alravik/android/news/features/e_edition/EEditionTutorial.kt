/*
 * Draws a swipeable tutorial in Compose from a list of page models. The pager's page count comes
 * from pages, and a LaunchedEffect keyed on the current page forwards each page change to
 * onPageSelected. A row with the two action buttons sits under the pager.
 */
package com.alravik.android.news.features.e_edition

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alravik.android.news.R

/**
 * The e-edition tutorial: its pages side by side, each an image over its message, with a skip
 * ([onFirstAction]) and a done ([onSecondAction]) button under them. [onPageSelected] is told the
 * index of each page that comes into view.
 */
@Composable
fun EEditionTutorial(
    pages: List<EEditionTutorialFragment.EEditionTutorialPageModel>,
    onPageSelected: (Int) -> Unit,
    onFirstAction: () -> Unit,
    onSecondAction: () -> Unit,
    backgroundColor: Color
) {
    // The pager reads the count lambda itself, so a longer or shorter pages list changes the page
    // count without new state; page 0 shows first.
    val pagerState = rememberPagerState { pages.size }
    // The effect restarts whenever currentPage changes and also runs on first composition, so page
    // 0 is reported at start; swiping from page 0 to page 1 then calls onPageSelected(1).
    LaunchedEffect(pagerState.currentPage) {
        // With no pages the pager still reports page 0, so this guard keeps an index with no page
        // behind it from reaching the callback.
        if (pages.isNotEmpty()) onPageSelected(pagerState.currentPage)
    }
    Column(
        modifier = Modifier.fillMaxSize().background(backgroundColor).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Weight 1 gives the pager all the height the button row leaves, which keeps the buttons
        // at the bottom.
        HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { index ->
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                // A null description makes the image decorative to accessibility services; the
                // message text below carries the content.
                Image(painter = painterResource(pages[index].imageResourceId), contentDescription = null)
                Text(
                    text = pages[index].text,
                    color = pages[index].textColor,
                    fontSize = 18.sp,
                    fontFamily = EEditionComposables.unifySans,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(top = 24.dp)
                )
            }
        }
        // SpaceBetween puts skip at the start edge and done at the end edge.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            TextButton(onClick = onFirstAction) { Text(stringResource(R.string.e_edition_tutorial_skip)) }
            Button(onClick = onSecondAction) { Text(stringResource(R.string.e_edition_tutorial_done)) }
        }
    }
}
