/*
 * Renders a Material Button with 20dp rounded corners, taking click handler, modifier, background,
 * border and label colour and weight from one ButtonData while fixing font, size and line height.
 */
package com.alravik.android.common.composables

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.alravik.android.news.core.ui.design.unifySans

@Composable
fun RoundedButton(buttonData: ButtonData) {
    Button(
        onClick = buttonData.onClick,
        modifier = buttonData.modifier,
        colors = ButtonDefaults.buttonColors(backgroundColor = buttonData.backgroundColor),
        shape = RoundedCornerShape(20.dp),
        border = buttonData.border
    ) {
        // textColor is set on Text directly, overriding the content colour buttonColors would
        // supply.
        Text(
            text = buttonData.text,
            color = buttonData.textColor,
            fontSize = 15.sp,
            fontWeight = buttonData.fontWeight,
            fontFamily = unifySans,
            lineHeight = 16.sp
        )
    }
}
