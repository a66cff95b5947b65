/*
 * Merges subscription access, login, access token, build props, storage permission and pop-up
 * window inputs into one snapshot, and maps each snapshot to one UI state for the e-edition
 * screen. A MediatorLiveData gathers the inputs into ViewModelData. It is turned into a Flow and
 * collected in viewModelScope, and updateAccess picks Loading, NativeAccess, WebViewAccess or
 * Blocked for each snapshot. Build props are fetched once at start and fetched again in native
 * mode when access or the token becomes usable. A separate Compose state drives the former print
 * user welcome and setup prompts, and the action methods log analytics before launching login or
 * restore flows.
 */
package com.alravik.android.news.features.e_edition

import android.app.Application
import android.graphics.Color.parseColor
import android.os.Message
import android.webkit.WebView

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope

import com.alravik.android.configuration.impl.EEditionConfig
import com.alravik.android.content.IAnalyticsService
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.news.features.e_edition.EEditionComposables.EEditionUiTextModel
import com.alravik.android.news.features.e_edition.EEditionViewModel.EEditionUiState.Blocked
import com.alravik.android.news.features.e_edition.EEditionViewModel.EEditionUiState.Loading
import com.alravik.android.news.features.e_edition.EEditionViewModel.EEditionUiState.NativeAccess
import com.alravik.android.news.features.e_edition.EEditionViewModel.EEditionUiState.WebViewAccess
import com.alravik.android.subscriptions.LaunchLoginUseCase
import com.alravik.android.subscriptions.LaunchRestorePurchaseUseCase
import com.alravik.android.subscriptions.SubscriptionRepository
import com.alravik.android.utils.PermissionStatus

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EEditionViewModel @Inject constructor(
    application: Application,
    private val preferencesRepository: IPreferencesRepository,
    private val subscriptionRepository: SubscriptionRepository,
    private val iAnalyticsService: IAnalyticsService,
    private val launchLoginUseCase: LaunchLoginUseCase,
    private val launchRestorePurchaseUseCase: LaunchRestorePurchaseUseCase,
    internal val getQuadeviaBuildPropsUseCase: GetQuadeviaBuildPropsUseCase,
    private val webViewHolder: ENewspaperWebViewHolder,
    defaultDispatcher: CoroutineDispatcher
) : AndroidViewModel(application) {

    /**
     * The onRemind and onShowSetup callbacks are bound to this instance. Each copy keeps them
     * while only the flags change, and the private setter lets only this class replace the state.
     */
    var formerPrintUserState by mutableStateOf(
        FormerPrintUserState(
            onRemind = ::remindLater,
            onShowSetup = ::showAppSetup
        )
    )
        private set

    /**
     * Stays Loading until the first snapshot reaches updateAccess.
     */
    private val _uiState = MutableStateFlow<EEditionUiState>(EEditionUiState.Loading)
    val uiState = _uiState.asStateFlow()

    /**
     * Starts as Granted. permissionUpdated posts to it with postValue, which works from any
     * thread, while the WebViewAccess callback sets value directly.
     */
    private val externalStoragePermissionStatus =
        MutableLiveData<PermissionStatus>(PermissionStatus.Granted)
    internal val popUpWebViewState = MutableLiveData<NewWindow>(NewWindow.Gone)

    /**
     * Handed to webViewHolder.getWebView. Each new window request publishes Show with a dismiss
     * lambda that resets to Gone. Both changes reach updateAccess through the popUpWebViewState
     * source, so a new WebViewAccess is built carrying the current window.
     */
    private val callback = object : NewWindowCallback {
        override fun newWindow(message: Message?) {
            popUpWebViewState.value = NewWindow.Show(
                message = message,
                dismiss = { popUpWebViewState.value = NewWindow.Gone },
            )
        }
    }

    /**
     * Has no initial value, so the mediator keeps its seeded QuadeviaBuildProps() until a fetch
     * posts real props.
     */
    internal val quadeviaBuildProps = MutableLiveData<QuadeviaBuildProps>()
    internal val isNative = EEditionConfig.isNative

    /**
     * Props are requested once before collection starts. collect then suspends for as long as
     * viewModelScope is alive.
     */
    init {
        viewModelScope.launch {
            quadeviaBuildProps.postValue(getQuadeviaBuildPropsUseCase())
            setUpDataFlow()
                .flowOn(defaultDispatcher)
                .collect { updateAccess(it) }
        }
    }

    private fun showAppSetup() {
        // The welcome prompt is always hidden here. The setup prompt is shown only when onboarding
        // has not been acknowledged.
        formerPrintUserState = if (preferencesRepository.onBoardingAcknowledged) {
            formerPrintUserState.copy(
                showWelcome = false,
                showAppSetup = false
            )
        } else {
            formerPrintUserState.copy(
                showWelcome = false,
                showAppSetup = true
            )
        }
    }

    private fun remindLater() {
        formerPrintUserState = formerPrintUserState.copy(
            showWelcome = false,
            showAppSetup = false
        )
    }

    /**
     * Changes only showWelcome and leaves showAppSetup as it was.
     */
    fun isFormerPrintUser(isFormerPrint: Boolean) {
        formerPrintUserState = formerPrintUserState.copy(
            showWelcome = isFormerPrint
        )
    }

    fun permissionUpdated(permissionStatus: PermissionStatus) {
        externalStoragePermissionStatus.postValue(permissionStatus)
    }

    /**
     * The seed value is needed because every source updates through value?.copy, which would stay
     * null without it. hasAccess starts as null to mean "not yet known", and updateAccess treats
     * that case separately. Each source change produces a full new snapshot.
     */
    private fun setUpDataFlow(): Flow<ViewModelData> = MediatorLiveData<ViewModelData>().apply {
        value = ViewModelData(
            hasAccess = null,
            llsKey = null,
            buildProps = QuadeviaBuildProps(),
            loggedIn = false,
            externalStoragePermissionStatus = PermissionStatus.Granted,
            newWindow = NewWindow.Gone
        )

        addSource(subscriptionRepository.hasAccess) {
            value = value?.copy(hasAccess = it)
            // In native mode, gaining access triggers a new props fetch. The result comes back
            // through the quadeviaBuildProps source and yields another snapshot.
            if (it && isNative) {
                viewModelScope.launch { quadeviaBuildProps.postValue(getQuadeviaBuildPropsUseCase()) }
            }
        }
        addSource(subscriptionRepository.llsKey) {
            value = value?.copy(llsKey = it)
            // The same refetch happens when a non-empty key arrives in native mode.
            if (!it.isNullOrEmpty() && isNative) {
                viewModelScope.launch { quadeviaBuildProps.postValue(getQuadeviaBuildPropsUseCase()) }
            }
        }
        addSource(quadeviaBuildProps) { value = value?.copy(buildProps = it) }
        addSource(subscriptionRepository.loggedIn) { value = value?.copy(loggedIn = it) }
        addSource(externalStoragePermissionStatus) {
            value = value?.copy(externalStoragePermissionStatus = it)
        }
        addSource(popUpWebViewState) {
            value = value?.copy(newWindow = it)
        }
    }.asFlow()

    /**
     * Decides from hasAccess, mode, token and key. Example in web mode: hasAccess=true with
     * llsKey="abc" gives WebViewAccess, llsKey="" gives Blocked, and llsKey=null gives Loading.
     */
    private fun updateAccess(viewModelData: ViewModelData) {
        if (viewModelData.hasAccess != null) {
            if (isNative) {
                // Native access needs both the subscription flag and a non-empty token in the
                // build props. The initial QuadeviaBuildProps() is used until a fetch posts real
                // props, and it leads to Blocked if it carries an empty token.
                if (viewModelData.hasAccess && viewModelData.buildProps.token.isNotEmpty()) {
                    _uiState.update { NativeAccess(viewModelData.buildProps) }
                } else {
                    _uiState.update { Blocked(viewModelData.loggedIn) }
                }
            } else {
                if (viewModelData.hasAccess && !viewModelData.llsKey.isNullOrEmpty()) {
                    _uiState.update {
                        // The WebView is requested from the holder on every rebuild.
                        // updatePermissionStatus sets value directly, so it must be called on the
                        // main thread.
                        WebViewAccess(
                            webView = webViewHolder.getWebView(callback),
                            externalStoragePermissionStatus = viewModelData.externalStoragePermissionStatus,
                            newWindow = viewModelData.newWindow,
                            updatePermissionStatus = {
                                externalStoragePermissionStatus.value = it
                            }
                        )
                    }
                } else {
                    // A null key counts as not yet known and shows Loading, even when hasAccess is
                    // false. An empty key counts as known and leads to Blocked.
                    if (viewModelData.llsKey == null) {
                        _uiState.update { Loading }
                    } else {
                        _uiState.update { Blocked(viewModelData.loggedIn) }
                    }
                }
            }
        } else {
            // With access unknown, an initialized repository shows Loading. An uninitialized one
            // opens the WebView straight away.
            if (subscriptionRepository.isInitialized()) {
                _uiState.update { Loading }
            } else {
                _uiState.update {
                    WebViewAccess(
                        webView = webViewHolder.getWebView(callback),
                        externalStoragePermissionStatus = viewModelData.externalStoragePermissionStatus,
                        newWindow = viewModelData.newWindow,
                        updatePermissionStatus = {
                            externalStoragePermissionStatus.value = it
                        }
                    )
                }
            }
        }
    }

    /**
     * One merged snapshot of all inputs. A field changes only through copy in its own mediator
     * source.
     */
    internal data class ViewModelData(
        val hasAccess: Boolean?,
        val llsKey: String?,
        val buildProps: QuadeviaBuildProps,
        val loggedIn: Boolean,
        val externalStoragePermissionStatus: PermissionStatus,
        val newWindow: NewWindow
    )

    /**
     * Only logs the blocker view event and changes no state.
     */
    fun onBlocked() {
        iAnalyticsService.gaScreenAction(getApplication(), EVENT_IN_VIEW)
    }

    /**
     * The event is logged before the login flow is launched.
     */
    fun onSignIn() {
        iAnalyticsService.gaScreenAction(getApplication(), EVENT_SIGN_IN)
        launchLoginUseCase()
    }

    /**
     * The event is logged before the restore flow is launched.
     */
    fun onRestorePurchase() {
        iAnalyticsService.gaScreenAction(getApplication(), EVENT_RESTORE)
        launchRestorePurchaseUseCase()
    }

    /**
     * The && short-circuits, so the holder is asked for the WebView only while the state is
     * WebViewAccess.
     */
    fun canEPaperGoBack() = _uiState.value is WebViewAccess && webViewHolder.getWebView(callback).canGoBack()

    data class FormerPrintUserState(
        val showWelcome: Boolean = false,
        val showAppSetup: Boolean = false,
        val onRemind: () -> Unit,
        val onShowSetup: () -> Unit
    )

    /**
     * Show is a plain class, so two Show values are equal only when they are the same instance.
     */
    sealed class NewWindow {
        object Gone : NewWindow()
        class Show(val message: Message?, val dismiss: () -> Unit) : NewWindow()
    }

    fun interface NewWindowCallback {
        fun newWindow(message: Message?)
    }

    sealed class EEditionUiState {
        object Loading : EEditionUiState()
        data class NativeAccess(
            val buildProps: QuadeviaBuildProps
        ) : EEditionUiState()

        data class WebViewAccess(
            val webView: WebView,
            val externalStoragePermissionStatus: PermissionStatus,
            val newWindow: NewWindow,
            val updatePermissionStatus: (PermissionStatus) -> Unit
        ) : EEditionUiState()

        /**
         * All properties are computed from EEditionConfig each time a Blocked is constructed.
         * parseColor throws IllegalArgumentException for a color string it cannot parse.
         */
        data class Blocked(val signedIn: Boolean) : EEditionUiState() {
            val backgroundGradient = Brush.linearGradient(
                listOf(
                    Color(parseColor(EEditionConfig.blocker.background.gradientStart)),
                    Color(parseColor(EEditionConfig.blocker.background.gradientEnd)),
                )
            )
            val primaryText = EEditionUiTextModel(
                text = EEditionConfig.blocker.primaryMessage.text,
                color = Color(parseColor(EEditionConfig.blocker.primaryMessage.textColor)),
            )
            val secondaryText = EEditionUiTextModel(
                text = EEditionConfig.blocker.secondaryMessage.text,
                color = Color(parseColor(EEditionConfig.blocker.secondaryMessage.textColor)),
            )
            val offerButton = EEditionUiTextModel(
                text = EEditionConfig.blocker.offerButton.text,
                color = Color(parseColor(EEditionConfig.blocker.offerButton.textColor)),
            )
            /**
             * Spans from getSpans are underlined over the text from getText.
             */
            val footerText = EEditionUiTextModel(
                text = createAnnotatedText(
                    getSpans(),
                    getText(),
                    SpanStyle(textDecoration = TextDecoration.Underline)
                ),
                color = Color(parseColor(EEditionConfig.blocker.footerMessage.textColor)),
            )

            /**
             * When signed in, drops spans whose text equals "Sign in", ignoring case. A null span
             * list stays null in both branches.
             */
            fun getSpans() =
                if (signedIn) {
                    EEditionConfig.blocker.footerMessage.spans?.filterNot {
                        it.spanText.equals(
                            "Sign in",
                            true
                        )
                    }
                } else {
                    EEditionConfig.blocker.footerMessage.spans
                }

            /**
             * When signed in and the footer text contains "Sign in" anywhere, ignoring case, the
             * whole footer becomes empty, not just that phrase. Example: "Subscriber? Sign in"
             * with signedIn=true gives "", and with signedIn=false gives the full text.
             */
            fun getText() =
                EEditionConfig.blocker.footerMessage.text.indexOf("Sign in", ignoreCase = true)
                    .let {
                        if (signedIn && it > -1) {
                            ""
                        } else {
                            EEditionConfig.blocker.footerMessage.text
                        }
                    }
        }
    }

    /**
     * Screen action names passed to gaScreenAction by the three action methods.
     */
    companion object {
        private const val EVENT_IN_VIEW = "signin_modal_inview"
        private const val EVENT_SIGN_IN = "signin_modal_signin"
        private const val EVENT_RESTORE = "signin_modal_restore"
    }
}
