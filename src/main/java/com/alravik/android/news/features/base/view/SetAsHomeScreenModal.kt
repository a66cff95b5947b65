/*
 * Shows a two-button bottom sheet whose headline, body text and button labels come from the view
 * model's homeOption recommendation. Every part except the headline falls back to a string
 * resource when homeOption, recommend or that field is null. The caller owns visibility through
 * visibility and updateVisibility, which are passed straight to the sheet. Each button first calls
 * the matching view model handler with the current Context, then the caller's optional callback.
 */
package com.alravik.android.news.features.base.view

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alravik.android.common.composables.BottomSheetData
import com.alravik.android.common.composables.ButtonData
import com.alravik.android.common.composables.TwoButtonBottomSheet
import com.alravik.android.news.R
import com.alravik.android.news.core.ui.design.unifySans

@Composable
fun SetAsHomeScreenModal(
    viewModel: SetAsHomeScreenModalViewModel,
    visibility: Boolean,
    updateVisibility: () -> Unit,
    onPositiveClick: (() -> Unit)? = null,
    onNegativeClick: (() -> Unit)? = null,
) {
    // Read during composition so the click lambdas, which run outside composition, can still hand
    // a Context to the view model.
    val localContext = LocalContext.current

    TwoButtonBottomSheet(
        data = BottomSheetData(
            visible = visibility,
            updateVisibility = updateVisibility,
            primaryTextString = viewModel.homeOption?.recommend?.headline,
            secondaryText = {
                Text(
                    text = viewModel.homeOption?.recommend?.text
                        ?: stringResource(id = R.string.default_home_subtitle),
                    modifier = Modifier
                        .padding(bottom = 25.dp),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W400,
                    fontFamily = unifySans,
                    textAlign = TextAlign.Center,
                    lineHeight = 19.sp
                )
            },
            positiveButtonData = ButtonData(
                text = viewModel.homeOption?.recommend?.confirmButtonLabel
                    ?: stringResource(id = R.string.okay_button),
                textColor = colorResource(R.color.primary_button_on_white),
                modifier = Modifier.padding(start = 30.dp, end = 30.dp, bottom = 15.dp),
                onClick = {
                    viewModel.positiveClick(localContext)
                    onPositiveClick?.invoke()
                }
            ),
            negativeButtonData = ButtonData(
                text = viewModel.homeOption?.recommend?.declineButtonLabel
                    ?: stringResource(id = R.string.winback_negative_button_text),
                modifier = Modifier.padding(start = 30.dp, end = 30.dp, bottom = 15.dp),
                onClick = {
                    viewModel.negativeClick(localContext)
                    onNegativeClick?.invoke()
                },
            )
        )
    )
}
