/*
 * Shows a bottom sheet that asks the user to continue app setup, with an okay button and a
 * remind-me-later button under the caller's body text. The composable keeps no state of its own:
 * visibility and updateVisibility go straight into BottomSheetData, so the caller owns showing and
 * hiding the sheet.
 */
package com.alravik.android.news.features.onboarding

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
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
fun ContinueAppSetupModal(visibility: Boolean, updateVisibility:() -> Unit, body:String, onPositiveClick: (() -> Unit)? = null, onNegativeClick: (() -> Unit)? = null
) {
    // Each button calls its optional callback through a safe call, so when a callback is null,
    // tapping that button runs nothing from here.
    val topButton= ButtonData(
        stringResource(R.string.okay_button), onClick = { onPositiveClick?.invoke() },backgroundColor = colorResource(R.color.primary_button_on_white)
       , modifier = Modifier.padding(start = 30.dp, end = 30.dp, bottom = 15.dp))

    val bottomButton= ButtonData(
        stringResource(id = R.string.remind_me_later), onClick = { onNegativeClick?.invoke() }
        , modifier = Modifier.padding(start = 30.dp, end = 30.dp, bottom = 15.dp))
    // The body string becomes the sheet's secondary text, centred and set in the app's sans font,
    // while the title comes from a string resource.
    var data=BottomSheetData(
        visibility, updateVisibility,  primaryTextString = stringResource(
            id = R.string.on_boarding_continue_app_setup
        ), secondaryText = {
        Text(
            text = body,
            modifier = Modifier.padding(bottom = 25.dp),
            fontSize = 15.sp,
            fontWeight = FontWeight.W400,
            fontFamily = unifySans,
            textAlign = TextAlign.Center,
            lineHeight = 19.sp
        )
    }
    
        , positiveButtonData = topButton
        , negativeButtonData = bottomButton
    )
    TwoButtonBottomSheet(data = data)
}
