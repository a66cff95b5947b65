/*
 * Content lambda for an offers button, called inside the button's RowScope. It renders the model's
 * text and color in a fixed type style.
 */
package com.alravik.android.news.features.e_edition

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Offer button label at 15sp on an 18sp line, semibold weight 600 in the unifySans family.
 */
internal class OffersButtonLabel(private val uiTextModel: EEditionComposables.EEditionUiTextModel) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // The model text is turned into a plain string with toString, so any styling on it is
        // dropped here.
        Text(text = uiTextModel.text.toString(), color = uiTextModel.color, fontSize = 15.sp, fontWeight = FontWeight.W600, fontFamily = EEditionComposables.unifySans, lineHeight = 18.sp)
    }
}
