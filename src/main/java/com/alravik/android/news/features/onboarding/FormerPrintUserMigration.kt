/*
 * Shows a sign-in prompt for former print users, built from the "default" expression of the
 * ONBOARDING_FORMER_PRINT atoms module. If that expression is missing, the user goes straight to
 * ActivityOnBoard. FormerPrintOnboardingViewModel keeps one immutable UiState in Compose state and
 * replaces it through copy on every event. The composables read that state and turn flag changes
 * into navigation inside LaunchedEffect blocks. Sign-in is detected in two ways: from a long-lived
 * session key that already exists when the view model is built, or from later emissions of that
 * key after the login flow runs.
 */
package com.alravik.android.news.features.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.alravik.android.common.composables.ButtonData
import com.alravik.android.common.composables.RoundedButton
import com.alravik.android.configuration.IConfigurationRepository
import com.alravik.android.configuration.impl.AtomsModule
import com.alravik.android.content.IAnalyticsService
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.extensions.findActivity
import com.alravik.android.news.R
import com.alravik.android.news.core.ui.design.unifySans
import com.alravik.android.news.features.configuration.entities.atoms.AtomsConfiguration
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.subscriptions.LaunchLoginUseCase
import com.alravik.android.subscriptions.data.GupLocalDataSource
import com.alravik.android.utils.StringTags
import javax.inject.Inject
import kotlinx.coroutines.launch

object FormerPrintUserMigration {

    /**
     * Key used to look up this screen's module in AtomsConfiguration.modules.
     */
    const val ONBOARDING_FORMER_PRINT = "onboarding-former-print"

    /**
     * The caller supplies the view model, so it must already be built before the view is created.
     */
    fun createView(
        context: Context,
        viewModel: FormerPrintOnboardingViewModel
    ): ComposeView = ComposeView(context).apply {
        setContent { FormerPrintOnboarding(viewModel) }
    }

    @Composable
    fun FormerPrintOnboarding(
        viewModel: FormerPrintOnboardingViewModel
    ) {
        // Content and the modal are both composed on every pass, and the modal decides from its
        // visibility argument whether to show.
        Content(viewModel)
        ContinueAppSetup(model = viewModel)
    }

    @Composable
    private fun ContinueAppSetup(
        model: FormerPrintOnboardingViewModel
    ) {
        // The modal is visible only when isNotNow is exactly true, so both null and false hide it.
        // The positive and negative buttons set continueSetup to true or false, and Content's
        // effect then turns that value into navigation.
        ContinueAppSetupModal(
            visibility = model.uiState.isNotNow == true,
            updateVisibility = { model.hideContinueSetupModal() },
            body = stringResource(R.string.on_boarding_you_can_sign_in_later),
            onPositiveClick = { model.continueAppSetup(true) },
            onNegativeClick = { model.continueAppSetup(false) }
        )
    }

    @Composable
    private fun Content(model: FormerPrintOnboardingViewModel) {

        val context = LocalContext.current

        val isSignedIn = model.uiState.isSignedIn
        // Because the effect is keyed on isSignedIn, recompositions with the same value do not
        // launch again. Only a change of value restarts it, and only a true value starts
        // ActivityNavigation. This activity is not finished here.
        LaunchedEffect(isSignedIn) {
            if (isSignedIn) {
                context.startActivity(
                    Intent(
                        context,
                        ActivityNavigation::class.java
                    ).apply {
                        // Asks the navigation screen to open the e-newspaper target and marks the
                        // launch as coming from a former print user.
                        putExtra(
                            "FRONT_TARGET",
                            "enewspaper"
                        )
                        putExtra(StringTags.FORMER_PRINT_USER, true)
                    })
            }
        }

        val continueSetup = model.uiState.continueSetup
        // continueSetup has three states. Null does nothing. True opens ActivityOnBoard and
        // finishes the host activity. False opens ActivityNavigation in a new task with
        // FROM_INITIAL_LAUNCH set, and leaves the host running.
        LaunchedEffect(continueSetup) {
            if (continueSetup == true) {
                context.startActivity(Intent(context, ActivityOnBoard::class.java))
                context.findActivity().finish()
            } else if (continueSetup == false) {
                context.startActivity(Intent(context, ActivityNavigation::class.java).apply {
                    // Assigning flags replaces any flags already on the intent instead of adding
                    // to them.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra(StringTags.FROM_INITIAL_LAUNCH, true)
                })
            }
        }

        val uiModel = model.uiState.uiModel

        // uiModel is null when the atoms configuration has no matching module or no "default"
        // expression. That case falls through to the else branch below.
        if (uiModel != null) {

            // On the brand background, the logo and text are white; on white, they are black.
            val onBackgroundColor =
                if (uiModel.backgroundIsBrand) Color.White else Color.Black

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        if (uiModel.backgroundIsBrand) colorResource(id = R.color.primary_brand)
                        else Color.White
                    ),
                contentAlignment = Alignment.Center
            ) {
                // On tablets the column is capped at 440dp wide. On phones it fills the width,
                // minus 40dp on each side.
                Column(
                    modifier = if (model.isTablet) {
                        Modifier.widthIn(max = 440.dp)
                    } else {
                        Modifier
                            .fillMaxWidth()
                            .padding(start = 40.dp, end = 40.dp)
                    },
                    verticalArrangement = Arrangement.spacedBy(25.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.logo_default),
                        contentDescription = "logo",
                        modifier = Modifier
                            .width(152.dp)
                            .height(54.dp),
                        colorFilter = ColorFilter.tint(onBackgroundColor)
                    )

                    Text(
                        text = uiModel.header,
                        color = onBackgroundColor,
                        fontFamily = unifySans,
                        fontWeight = FontWeight.W600,
                        fontSize = 16.sp,
                        lineHeight = 20.sp,
                        textAlign = TextAlign.Center
                    )

                    // A null subHeader or title still becomes an empty Text item, so the 25dp
                    // column spacing around it remains.
                    Text(
                        text = uiModel.subHeader.orEmpty(),
                        color = onBackgroundColor,
                        fontFamily = unifySans,
                        fontWeight = FontWeight.W600,
                        fontSize = 16.sp,
                        lineHeight = 20.sp,
                        textAlign = TextAlign.Center
                    )

                    Text(
                        text = uiModel.title.orEmpty(),
                        color = onBackgroundColor,
                        fontFamily = unifySans,
                        fontWeight = FontWeight.W400,
                        fontSize = 16.sp,
                        lineHeight = 20.sp
                    )

                    Column(
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Body lines are separated by semicolons
                        for (bodyLine in uiModel.body.split(";")) {
                            BodyLine(bodyLine, onBackgroundColor)
                        }
                    }

                    Column(
                        modifier = if (model.isTablet) {
                            Modifier
                                .widthIn(max = 180.dp)
                                .padding(top = 25.dp)
                        } else {
                            Modifier
                                .fillMaxWidth()
                        },
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {

                        // A user who already has a session sees the continue_text resource instead
                        // of the configured positive label.
                        val buttonText = if (model.uiState.alreadySignedIn) {
                            stringResource(id = R.string.continue_text)
                        } else {
                            uiModel.positiveButton
                        }

                        // Tapping calls signIn, which either marks the user signed in straight
                        // away or starts the login flow. The colours swap depending on
                        // backgroundIsBrand.
                        RoundedButton(
                            ButtonData(
                                buttonText,
                                if (uiModel.backgroundIsBrand) {
                                    colorResource(R.color.primary_brand)
                                } else {
                                    Color.White
                                },
                                { model.signIn() },
                                if (uiModel.backgroundIsBrand) Color.White else {
                                    colorResource(
                                        id = R.color.primary_button_on_white
                                    )
                                },
                                Modifier
                                    .fillMaxWidth()
                                    .height(40.dp),
                                FontWeight.W600
                            )
                        )

                        // The "not now" option is offered only to users who do not already have a
                        // session.
                        if (!model.uiState.alreadySignedIn) {
                            TextButton(onClick = {
                                model.notNow()
                            }) {
                                Text(
                                    text = uiModel.negativeButton,
                                    color = if (uiModel.backgroundIsBrand) {
                                        Color.White
                                    } else {
                                        colorResource(id = R.color.primary_button_on_white)
                                    },
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.W400,
                                    style = TextStyle(
                                        textDecoration = TextDecoration.Underline
                                    )
                                )
                            }
                        }
                    }
                }
            }
        } else {
            // Without configuration, the screen is skipped: onboarding starts and the host
            // activity is finished.
            context.startActivity(Intent(context, ActivityOnBoard::class.java))
            context.findActivity().finish()
        }
    }

    @Composable
    private fun BodyLine(
        text: String,
        color: Color
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top
        ) {
            // alignByBaseline on both Texts lines up the checkmark with the first baseline of the
            // body line.
            Text(
                text = "\u2713",
                modifier = Modifier.alignByBaseline(),
                color = color,
                fontFamily = unifySans,
                fontWeight = FontWeight.W400,
                fontSize = 14.sp,
                lineHeight = 20.sp
            )

            Text(
                text = text,
                modifier = Modifier.alignByBaseline(),
                color = color,
                fontFamily = unifySans,
                fontWeight = FontWeight.W400,
                fontSize = 14.sp,
                lineHeight = 20.sp
            )
        }
    }

    class GetOnboardingUiDataModelUseCase @Inject constructor() {
        operator fun invoke(): FormerPrintOnboardingViewModel.UiModel? {

            // The nullable cast gives null when the key is absent. A value of another type under
            // this key would throw ClassCastException.
            val module = (AtomsConfiguration.modules[ONBOARDING_FORMER_PRINT] as AtomsModule?)

            val expression = module?.expressions?.get("default")

            return expression?.let {
                FormerPrintOnboardingViewModel.UiModel(
                    header = it.header,
                    subHeader = it.subheader,
                    title = it.title,
                    body = it.body,
                    positiveButton = it.positiveButton,
                    negativeButton = it.negativeButton,
                    backgroundIsBrand = it.special == "background_is_brand_color"
                )
            }
        }
    }

    /**
     * Holds the state in mutableStateOf, so composables that read uiState recompose whenever
     * setUiState stores a different value.
     */
    class FormerPrintOnboardingViewModel @Inject constructor(
        configurationRepository: IConfigurationRepository,
        private val preferencesRepository: IPreferencesRepository,
        private val gupLocalDataSource: GupLocalDataSource,
        private val loginUseCase: LaunchLoginUseCase,
        private val analyticsService: IAnalyticsService,
        uiDataModelUseCase: GetOnboardingUiDataModelUseCase
    ) : ViewModel() {

        /**
         * Read once, when the view model is built.
         */
        val isTablet = configurationRepository.isTablet()

        /**
         * The configuration is read once, here. Configuration that arrives later does not change
         * this screen's uiModel.
         */
        private val uiStateDelegate = mutableStateOf(
            UiState(
                uiModel = uiDataModelUseCase()
            )
        )

        val uiState
            get() = uiStateDelegate.value

        init {
            // A key that is null or empty counts as length 0. If a non-empty key is present at
            // construction, only alreadySignedIn is set and nothing is collected. Otherwise the
            // key is collected for the life of viewModelScope, and each non-empty value logs a
            // login event and marks the user signed in.
            if ((gupLocalDataSource.longLivedSessionKeyLiveData.value?.length ?: 0) > 0) {
                setUiState(uiState.copy(alreadySignedIn = true))
            } else {
                viewModelScope.launch {
                    gupLocalDataSource.longLivedSessionKeyLiveData.asFlow().collect { llsk ->
                        if (llsk.isNotEmpty()) {
                            val bundle = Bundle()
                            bundle.putString("utm_campaign", "quadevia_migration")
                            analyticsService.gaUserLoggedIn(bundle)
                            // A repeated non-empty value logs the event again but stores an equal
                            // state. Since isSignedIn does not change, the navigation effect keyed
                            // on it does not run again.
                            setUiState(uiState.copy(isSignedIn = true))
                        }
                    }
                }
            }
        }

        /**
         * Every state change in this class goes through this single write.
         */
        private fun setUiState(newUiState: UiState) {
            uiStateDelegate.value = newUiState
        }

        /**
         * Users who have already acknowledged onboarding skip the modal and go directly to the
         * app, the same as choosing the negative modal button. Other users get the modal.
         */
        fun notNow() {
            if (preferencesRepository.onBoardingAcknowledged) {
                setUiState(uiState.copy(continueSetup = false))
            } else {
                setUiState(uiState.copy(isNotNow = true))
            }
        }

        /**
         * Resets isNotNow to its initial null. Any value other than true hides the modal.
         */
        fun hideContinueSetupModal() {
            setUiState(uiState.copy(isNotNow = null))
        }

        /**
         * For an existing session, setting isSignedIn triggers the navigation effect directly.
         * Otherwise the login flow is launched, and its result arrives through the session key
         * collector started in init.
         */
        fun signIn() {
            if (uiState.alreadySignedIn) {
                setUiState(uiState.copy(isSignedIn = true))
            } else {
                loginUseCase.invoke()
            }
        }

        /**
         * Content's effect on continueSetup reacts to this value and navigates.
         */
        fun continueAppSetup(continueSetup: Boolean) {
            setUiState(uiState.copy(continueSetup = continueSetup))
        }

        /**
         * isNotNow and continueSetup use null as "no decision yet", which is distinct from a false
         * answer. alreadySignedIn is set only at construction, while isSignedIn triggers the
         * navigation to the e-newspaper.
         */
        data class UiState(
            val uiModel: UiModel?,
            val isSignedIn: Boolean = false,
            val alreadySignedIn: Boolean = false,
            val isNotNow: Boolean? = null,
            val continueSetup: Boolean? = null
        )

        /**
         * body holds several lines separated by semicolons, and each line is drawn as its own
         * checkmark row.
         */
        data class UiModel(
            val header: String,
            val subHeader: String? = null,
            val title: String? = null,
            val body: String,
            val positiveButton: String,
            val negativeButton: String,
            val backgroundIsBrand: Boolean
        )
    }
}
