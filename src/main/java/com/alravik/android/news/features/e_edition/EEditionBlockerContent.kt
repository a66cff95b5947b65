/*
 * Renders a Blocked UI state as a composable function object. The state supplies every text,
 * colour and the offer button's model, and the callbacks carry actions back out: onAcceptOffer
 * goes to the offer button and onSignIn to the footer. onBlocked is run from the composition
 * itself. The instance holds no state of its own, so what it shows changes only when it is built
 * with a new Blocked state.
 */
package com.alravik.android.news.features.e_edition

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Content shown when the e-edition is blocked, laid out as a centred column of headline, subtext,
 * offer button and sign-in footer.
 */
internal class EEditionBlockerContent(
    private val onBlocked: () -> Unit, 
    private val state: EEditionViewModel.EEditionUiState.Blocked, 
    private val onAcceptOffer: () -> Unit, 
    private val onSignIn: () -> Unit, 
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // SideEffect runs after every successful recomposition, so onBlocked fires each time this
        // recomposes, not just once.
        SideEffect { onBlocked() }
        // Padding comes before fillMaxSize, so the column still fills the screen while its content
        // keeps 30dp clear on each side.
        Column(modifier = Modifier
                .padding(start = 30.dp, end = 30.dp)
                .fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            // Headline sizes: 24sp text on a 28sp line, bold weight 700.
            EEditionComposables.DisplayText(text = state.primaryText.text.toString(), color = state.primaryText.color, fontSize = 24.sp, fontWeight = FontWeight.W700, lineHeight = 28.sp)
            // Secondary text sits 8dp below the headline at 15sp on an 18sp line, regular weight.
            EEditionComposables.DisplayText(text = state.secondaryText.text.toString(), color = state.secondaryText.color, modifier = Modifier.padding(top = 8.dp), fontSize = 15.sp, fontWeight = FontWeight.W400, lineHeight = 18.sp)
            // The button and footer follow the texts with no spacing set here. Each is handed only
            // the callback for its own action.
            EEditionComposables.OffersButton(state.offerButton, onAcceptOffer)
            EEditionComposables.SpannableFooter(state.footerText, onSignIn)
        }
    }
}
