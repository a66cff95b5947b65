/*
 * Renders the e-edition screen from a view-model UI state as a spinner, a blocker with an offer
 * and sign-in, a full-screen WebView, or a fragment hosted in a container view. EEditionScreen
 * collects the state and hands it to Content, which picks one branch per state, so the other
 * composables run only under that branch. The WebView branch also owns the back-press handling,
 * storage-permission dialogs and pop-up windows the page opens. Both the WebView and fragment
 * branches draw the same home-screen and app-setup modals on top, driven by the former-print-user
 * state.
 */
package com.alravik.android.news.features.e_edition

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.commit
import com.alravik.android.common.ui.view.DarkeningWebView
import com.alravik.android.news.R
import com.alravik.android.news.features.base.view.SetAsHomeScreenModal
import com.alravik.android.news.features.base.view.SetAsHomeScreenModalViewModel
import com.alravik.android.news.features.onboarding.ContinueAppSetupModal
import com.alravik.android.utils.PermissionManager
import com.alravik.android.utils.PermissionStatus
import com.quadevia.tabridge.TaFragment
import com.quadevia.tabridge.listeners.TaFragmentDelegate

object EEditionComposables {

    /**
     * Only three weights are supplied, and Compose picks the closest one for any other weight;
     * FontWeight.W400, used by SpannableFooter, equals Normal and so gets the regular file.
     */
    internal val unifySans = FontFamily(
        Font(R.font.unify_sans, FontWeight.Normal),
        Font(R.font.unify_sans_bold, FontWeight.Bold),
        Font(R.font.unify_sans_semibold, FontWeight.SemiBold)
    )

    /**
     * The text is a CharSequence, but SpannableFooter casts it to AnnotatedString, so a model
     * passed there must carry an AnnotatedString.
     */
    data class EEditionUiTextModel(
        val text: CharSequence,
        val color: Color
    )

    @Composable
    fun EEditionScreen(
        viewModel: EEditionViewModel,
        setAsHomeScreenModalViewModel: SetAsHomeScreenModalViewModel,
        permissionManager: PermissionManager,
        onAcceptOffer: () -> Unit,
        fragmentManager: FragmentManager
    ) {
        // Starting from Loading means the first frame shows the spinner until the flow emits its
        // first state.
        val state by viewModel.uiState.collectAsState(initial = EEditionViewModel.EEditionUiState.Loading)
        // The callbacks are passed as bound references, so Content and its children call the view
        // model without holding it.
        Content(
            state = state,
            permissionManager = permissionManager,
            formerPrintUserState = viewModel.formerPrintUserState,
            onBlocked = viewModel::onBlocked,
            onSignIn = viewModel::onSignIn,
            onAcceptOffer = onAcceptOffer,
            setAsHomeScreenModalViewModel = setAsHomeScreenModalViewModel,
            fragmentManager = fragmentManager
        )
    }

    @Composable
    fun Content(
        state: EEditionViewModel.EEditionUiState,
        permissionManager: PermissionManager,
        formerPrintUserState: EEditionViewModel.FormerPrintUserState,
        onBlocked: () -> Unit,
        onSignIn: () -> Unit,
        onAcceptOffer: () -> Unit,
        setAsHomeScreenModalViewModel: SetAsHomeScreenModalViewModel,
        fragmentManager: FragmentManager
    ) {
        // Exactly one branch is drawn per state; any state not listed here draws nothing.
        when (state) {
            is EEditionViewModel.EEditionUiState.Blocked -> Blocker(
                state = state,
                onBlocked = onBlocked,
                onSignIn = onSignIn,
                onAcceptOffer = onAcceptOffer
            )

            is EEditionViewModel.EEditionUiState.WebViewAccess -> EEditionWebView(
                webView = state.webView,
                permissionManager = permissionManager,
                newWindowState = state.newWindow,
                externalStoragePermissionState = state.externalStoragePermissionStatus,
                updatePermissionStatus = state.updatePermissionStatus,
                formerPrintUserState = formerPrintUserState,
                setAsHomeScreenModalViewModel = setAsHomeScreenModalViewModel
            )

            is EEditionViewModel.EEditionUiState.NativeAccess -> {
                // A new fragment object is built on every composition of this branch and handed to
                // the container as part of the commit lambda.
                val fragment = createQuadeviaFragment(state.buildProps)
                FragmentContainer(
                    modifier = Modifier.fillMaxSize(),
                    fragmentManager = fragmentManager,
                    commit = AddTaFragment(fragment),
                    formerPrintUserState = formerPrintUserState,
                    setAsHomeScreenModalViewModel = setAsHomeScreenModalViewModel
                )
            }

            is EEditionViewModel.EEditionUiState.Loading -> ProgressIndicator()
            else -> {}
        }
    }

    @Composable
    fun ProgressIndicator() {
        Box(
            modifier = Modifier.size(100.dp),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(color = Color.Black)
        }
    }

    @Composable
    fun Blocker(
        state: EEditionViewModel.EEditionUiState.Blocked,
        onBlocked: () -> Unit,
        onSignIn: () -> Unit,
        onAcceptOffer: () -> Unit
    ) {
        // EEditionBlockerContent returns a composable lambda that is invoked at once inside the
        // background; note that its arguments come in a different order from this function's
        // parameters.
        Background(gradient = state.backgroundGradient, content = { EEditionBlockerContent(onBlocked, state, onAcceptOffer, onSignIn)() })
    }

    private fun createQuadeviaFragment(buildProps: QuadeviaBuildProps) =
        TaFragment()
            .setDelegate(object : TaFragmentDelegate {})
            .setBuildProps(createBuildProps(buildProps))

    /**
     * Copies each build property into a Bundle under a fixed literal key; renaming a key changes
     * what the fragment receives under it.
     */
    private fun createBuildProps(buildProps: QuadeviaBuildProps) = Bundle().apply {
        putString("pSetup", buildProps.psetup)
        putString("machine", buildProps.machine)
        // The locale property is stored under the key "language", and psetup under "pSetup", so
        // key and property names differ here.
        putString("language", buildProps.locale)
        // This is the only boolean entry; all others are stored as strings, and a null property is
        // stored as a null string under its key.
        putBoolean("isAddon", buildProps.isAddOn)
        putString("lockedOrientation", buildProps.lockedOrientation)
        putString("lockedOrientationDevice", buildProps.lockedOrientationDevice)
        putString("appVersionCode", buildProps.appVersionCode)
        putString("appVersionName", buildProps.appVersionName)
        putString("androidAppId", buildProps.androidAppId)
        putString("appName", buildProps.appName)
        putString("apiKey", buildProps.apiKey)
        putString("token", buildProps.token)
    }

    @Composable
    fun FragmentContainer(
        modifier: Modifier = Modifier,
        fragmentManager: FragmentManager,
        commit: FragmentTransaction.(containerId: Int) -> Unit,
        formerPrintUserState: EEditionViewModel.FormerPrintUserState,
        setAsHomeScreenModalViewModel: SetAsHomeScreenModalViewModel
    ) {
        // Both the container id and the initialized flag sit in saveable state, so they survive
        // configuration changes and keep their values when the view is recreated.
        val containerId = rememberSaveable(init = NewFragmentContainerId)
        val initialized = rememberSaveable(init = FragmentContainerNotInitialized)
        val context = LocalContext.current

        // The factory builds the container view once for this node; the update lambda gets the
        // fragment manager, the initialized flag and the commit on each update.
        AndroidView(
            modifier = modifier,
            factory = FragmentContainerViewFactory(containerId),
            update = FragmentContainerUpdate(fragmentManager, initialized, commit)
        )
        // Welcome visibility and the callback that moves on to setup both come from the
        // former-print-user state.
        SetAsHomeScreenModal(
            viewModel = setAsHomeScreenModalViewModel,
            visibility = formerPrintUserState.showWelcome,
            updateVisibility = formerPrintUserState.onShowSetup
        )
        // The last argument decides what continuing setup does from the fragment screen, built
        // from the current context.
        ContinueAppSetupModal(
            formerPrintUserState.showAppSetup,
            formerPrintUserState.onRemind,
            stringResource(R.string.take_app_tour),
            FragmentContainerContinueSetup(context)
        )
    }

    // FragmentManager.onContainerAvailable is not public, so it is reached through reflection
    internal fun onContainerAvailable(fragmentManager: FragmentManager, view: FragmentContainerView) {
        // getDeclaredMethod throws NoSuchMethodException if the fragment library no longer
        // declares this method with a FragmentContainerView parameter.
        val method = FragmentManager::class.java.getDeclaredMethod(
            "onContainerAvailable",
            FragmentContainerView::class.java
        )
        // The method is not public, so access checks must be turned off before invoke; failures
        // inside it arrive wrapped in InvocationTargetException.
        method.isAccessible = true
        method.invoke(fragmentManager, view)
    }

    @Composable
    fun EEditionWebView(
        webView: WebView,
        permissionManager: PermissionManager,
        newWindowState: EEditionViewModel.NewWindow,
        externalStoragePermissionState: PermissionStatus,
        updatePermissionStatus: (PermissionStatus) -> Unit,
        formerPrintUserState: EEditionViewModel.FormerPrintUserState,
        setAsHomeScreenModalViewModel: SetAsHomeScreenModalViewModel
    ) {
        // Back is asked of the page's own history at each press; with none left it leaves the screen.
        val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
        // Keyed on the WebView and the dispatcher, so a change to either removes the old callback
        // and registers a new one.
        DisposableEffect(webView, backDispatcher) {
            val callback = object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (webView.canGoBack()) return webView.goBack()
                    // Disabling this callback first makes the dispatcher skip it and hand the
                    // press to the next enabled callback instead of calling back into this one; it
                    // is enabled again so later presses still reach the page history.
                    isEnabled = false
                    backDispatcher?.onBackPressed()
                    isEnabled = true
                }
            }
            backDispatcher?.addCallback(callback)
            onDispose { callback.remove() }
        }

        // AndroidView calls its factory only once per node, so the WebView instance shown is the
        // one present when this node was first composed.
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { webView }
        )

        val context = LocalContext.current

        // Only Request, ShowRationale and Denied produce anything here; other statuses, such as
        // Granted, show no dialog.
        when (externalStoragePermissionState) {
            is PermissionStatus.Request -> {
                // This call runs during composition, so it is made again on each recomposition
                // while the status stays Request.
                permissionManager.requestPermission()
            }

            is PermissionStatus.ShowRationale -> {
                // Confirming reports Granted, while dismissing reports Denied with canUsePscs set
                // to true.
                PermissionDialog(
                    contentText = "In order to save this file locally, the app needs permission first. After allowing the permission, retry the download.",
                    confirmButtonText = "Request Permission",
                    confirmButtonOnClick = { updatePermissionStatus.invoke(PermissionStatus.Granted) },
                    dismissOnClick = {
                        updatePermissionStatus.invoke(PermissionStatus.Denied(canUsePscs = true))
                    }
                )
            }

            is PermissionStatus.Denied -> {
                // Confirming opens this app's details page in system settings, since the
                // permission can then only be given there; dismissing reports Denied with
                // canUsePscs set to true.
                PermissionDialog(
                    contentText = "In order to save this file locally, the app needs permission first. Allow the File and Media permission in Settings then retry the download.",
                    confirmButtonText = "Go To Settings",
                    confirmButtonOnClick = {
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            // The package URI built from this app's package name tells the
                            // settings screen which app to open.
                            data = Uri.fromParts("package", context.packageName, null)
                            context.startActivity(this)
                        }
                    },
                    dismissOnClick = {
                        updatePermissionStatus.invoke(PermissionStatus.Denied(canUsePscs = true))
                    }
                )
            }

            else -> {}
        }

        // The pop-up is composed only while the view model holds a Show state, so leaving that
        // state removes the dialog.
        if (newWindowState is EEditionViewModel.NewWindow.Show) {
            WebViewPopUp(newWindowState, permissionManager)
        }

        SetAsHomeScreenModal(
            viewModel = setAsHomeScreenModalViewModel,
            visibility = formerPrintUserState.showWelcome,
            updateVisibility = formerPrintUserState.onShowSetup
        )

        // Same modals as the fragment branch, but continuing setup uses the WebView-specific
        // action.
        ContinueAppSetupModal(
            formerPrintUserState.showAppSetup,
            formerPrintUserState.onRemind,
            stringResource(R.string.take_app_tour),
            WebViewContinueSetup(context)
        )
    }

    @Composable
    fun PermissionDialog(
        contentText: String,
        confirmButtonText: String,
        confirmButtonOnClick: () -> Unit,
        dismissOnClick: () -> Unit
    ) {
        // Tapping outside the dialog and the dismiss button both call dismissOnClick, so the two
        // paths report the same status.
        AlertDialog(
            onDismissRequest = dismissOnClick,
            confirmButton = { PermissionDialogConfirmButton(confirmButtonOnClick, confirmButtonText)() },
            dismissButton = { PermissionDialogDismissButton(dismissOnClick)() },
            title = {
                Text(text = "External Storage Permission Needed")
            },
            text = { PermissionDialogText(contentText)() },
            contentColor = Color.Black
        )
    }

    @Composable
    fun WebViewPopUp(
        newWindowState: EEditionViewModel.NewWindow,
        permissionManager: PermissionManager
    ) {
        // Set false when a page starts loading and true when it finishes, and handed to the
        // surface that hosts the pop-up view.
        val pageReady = remember { mutableStateOf(false) }
        val context = LocalContext.current
        // Outside a Show state both values are null, so every dismiss call below is null-safe and
        // no window message is handed over.
        val (dismissWindow, message) = when (newWindowState) {
            is EEditionViewModel.NewWindow.Show ->
                newWindowState.dismiss to newWindowState.message

            else -> null to null
        }
        // Built once and remembered, so the settings, listeners and hand-over below run only on
        // first composition, not on recomposition.
        val view = remember {
            DarkeningWebView(context).apply {
                settings.domStorageEnabled = true
                settings.allowContentAccess = true
                settings.allowFileAccess = true
                settings.databaseEnabled = true
                settings.cacheMode = WebSettings.LOAD_DEFAULT
                // Appends the app's own agent string and a fixed token to the default user agent
                // rather than replacing it.
                settings.userAgentString = "${settings.userAgentString} ${
                    context.getString(
                        R.string.app_user_agent
                    )
                } TaForcePdfChunk"

                // CookieManager is process-wide, so accepting cookies here applies to every
                // WebView in the app; third-party cookies are enabled only for this view.
                val cookieManager = CookieManager.getInstance()
                cookieManager.setAcceptCookie(true)
                cookieManager.setAcceptThirdPartyCookies(this, true)

                settings.javaScriptEnabled = true

                // The first callback just closes the pop-up; the second asks for the storage
                // permission and then closes it.
                val listener = ENewspaperDownloadListener(
                    context,
                    { dismissWindow?.invoke() },
                    {
                        permissionManager.requestPermission()
                        dismissWindow?.invoke()
                    }
                )
                // Exposes the listener to the page's JavaScript under the name TaWebView, and also
                // registers it for ordinary downloads.
                addJavascriptInterface(ENewspaperWebViewJsInterface(listener), "TaWebView")
                setDownloadListener(listener)

                webViewClient = object : WebViewClient() {
                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)
                        pageReady.value = false
                    }

                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        pageReady.value = true
                    }
                }
                webChromeClient = object : WebChromeClient() {
                    // When the page closes its own window, the pop-up is closed as well through
                    // the same dismiss callback.
                    override fun onCloseWindow(window: WebView?) {
                        super.onCloseWindow(window)
                        dismissWindow?.invoke()
                    }
                }

                // hands this WebView to the page that asked for a new window
                if (message != null && message.obj is WebView.WebViewTransport) {
                    (message.obj as WebView.WebViewTransport).webView = this
                    // Per the WebViewTransport protocol, the requested WebView is set on the
                    // transport and the message sent to its target, so the new window loads in
                    // this view.
                    message.sendToTarget()
                }
            }
        }

        // Keyed on the remembered view, so its cleanup runs when the pop-up leaves composition.
        DisposableEffect(view, effect = WebViewPopUpDisposeEffect(dismissWindow, view))

        // usePlatformDefaultWidth set to false lets the pop-up grow past the platform's default
        // dialog width; a back press or outside tap closes it through dismiss.
        Dialog(
            onDismissRequest = { dismissWindow?.invoke() },
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            ),
            content = { WebViewPopUpSurface(pageReady, view)() }
        )
    }

    @Composable
    fun DisplayText(
        text: String,
        color: Color,
        modifier: Modifier = Modifier,
        fontSize: TextUnit,
        fontWeight: FontWeight,
        lineHeight: TextUnit
    ) {
        // The caller's modifier comes first and full width is added after it, so centred text is
        // centred across the whole available width.
        Text(
            modifier = modifier.fillMaxWidth(),
            text = text,
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontFamily = unifySans,
            textAlign = TextAlign.Center,
            lineHeight = lineHeight
        )
    }

    @Composable
    private fun Background(
        gradient: Brush,
        content: @Composable () -> Unit
    ) {
        // The gradient fills the whole screen behind the content, which is placed from the
        // top-start corner.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(gradient),
            contentAlignment = Alignment.TopStart
        ) {
            content()
        }
    }

    @Composable
    internal fun OffersButton(
        uiTextModel: EEditionUiTextModel,
        onAcceptOffer: () -> Unit
    ) {
        // Padding is applied before the width cap, so the button is the smaller of the space left
        // after 30dp on each side and 260dp: a 300dp wide parent gives 240dp, a 400dp wide one
        // gives 260dp.
        Button(
            modifier = Modifier
                .padding(start = 30.dp, top = 16.dp, end = 30.dp)
                .height(40.dp)
                .widthIn(max = 260.dp)
                .fillMaxWidth(),
            onClick = onAcceptOffer,
            shape = RoundedCornerShape(20.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.White
            ),
            content = { OffersButtonLabel(uiTextModel)(this) }
        )
    }

    @Composable
    internal fun SpannableFooter(
        uiTextModel: EEditionUiTextModel,
        onSignIn: () -> Unit
    ) {
        // This cast throws a ClassCastException if the model's text is a plain String or another
        // CharSequence.
        val annotatedString = uiTextModel.text as AnnotatedString
        val style = TextStyle(
            color = uiTextModel.color,
            fontSize = 14.sp,
            fontWeight = FontWeight.W400,
            fontFamily = unifySans,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp
        )
        // ClickableText reports the character offset tapped; the handler gets the same annotated
        // string so it can find which span lies at that offset.
        ClickableText(
            modifier = Modifier
                .padding(top = 20.dp)
                .fillMaxWidth(),
            text = annotatedString,
            style = style,
            onClick = SpannableFooterClickHandler(annotatedString, onSignIn)
        )
    }
}
