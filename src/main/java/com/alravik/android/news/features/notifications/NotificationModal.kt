/*
 * Runs the notification-permission flow from one status LiveData in NotificationModalViewModel.
 * The status picks which of two bottom sheets is visible, or launches the system permission
 * dialog. Every button and callback moves the flow on by writing a new status. The dialog's answer
 * maps to Granted, ShowRationale or Denied. The rationale sheet can ask again through Request, and
 * the denied sheet sends the user to system settings and sets Request on the next resume.
 * Declining on either sheet resets the status to Undecided and turns off every active alert tag
 * and followed topic.
 */
package com.alravik.android.news.features.notifications

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.alravik.android.common.composables.BottomSheetData
import com.alravik.android.common.composables.ButtonData
import com.alravik.android.common.composables.TwoButtonBottomSheet
import com.alravik.android.extensions.findActivity
import com.alravik.android.news.R
import com.alravik.android.utils.PermissionStatus

/**
 * @param viewModel NotificationModalViewModel
 *
 *
 * Shows the notification permission rationale and permission-required bottom sheets.
 * Once a user visits the system settings page, we have no control over whether or not they
 * changed the notification-specific permissions, so a lifecycle observer requests the
 * permission status again when the screen resumes.
 */
@Composable
fun NotificationModal(
    viewModel: NotificationModalViewModel
) {
    val context = LocalContext.current
    // observeAsState makes this function recompose on each change; the two lists feed toggleOff
    // and the status drives the when below.
    val activeAlerts = viewModel.activeAlerts.observeAsState()
    val activeFollowedTopics = viewModel.activeFollowedTopics.observeAsState()
    // The ViewModel starts this at Request, so the system dialog is launched on the first
    // composition.
    val permissionStatus = viewModel.notificationPermissionStatus.observeAsState()

    // shouldShowRequestPermissionRationale needs an Activity, so one is found from the
    // composition's context.
    val activity = context.findActivity()
    // The launcher is registered on every composition, ahead of the Request branch that launches
    // it; its callback turns the system dialog's answer into the next status.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        when {
            isGranted -> {
                // Granted matches no explicit branch of the when below, so both sheets stay
                // hidden.
                viewModel.updatePermissionStatus(PermissionStatus.Granted)
            }
            // A denial with the rationale flag still set means the user can be asked again, so the
            // rationale sheet is shown; when the system will no longer show the dialog, the status
            // becomes Denied and the user is sent to Settings instead.
            ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS) -> {
                viewModel.updatePermissionStatus(PermissionStatus.ShowRationale)
            }
            else -> {
                viewModel.updatePermissionStatus(PermissionStatus.Denied)
            }
        }
    }

    // Declining notifications also clears every active alert tag and followed topic, since none of
    // them can be delivered without the permission. A null list from LiveData is skipped.
    val toggleOff: () -> Unit = {
        activeAlerts.value?.forEach {
            // Each call turns the tag off and rereads the alerts into a new list, while the loop
            // keeps going over the list it read at the start.
            viewModel.clearAlertTag(it, context)
        }
        activeFollowedTopics.value?.forEach {
            // Each topic is cleared in its own coroutine, so this returns before the stored
            // statuses change.
            viewModel.clearFollowedTopic(it, context)
        }
    }

    // Plain remember is enough here because both flags are set again from the status on every
    // composition.
    val rationaleShown = remember { mutableStateOf(false) }
    val deniedShown = remember { mutableStateOf(false) }

    // An empty handler swallows the back press while either sheet is visible, so the user has to
    // pick one of the two buttons.
    BackHandler(enabled = rationaleShown.value || deniedShown.value) { }

    // Each branch sets both flags, so at most one sheet is visible at a time; any status not
    // listed, including null before the LiveData emits, hides both.
    @SuppressLint("InlinedApi")
    when (permissionStatus.value) {
        is PermissionStatus.ShowRationale -> {
            // These writes happen during composition; the pass they trigger writes the same values
            // again, so it settles.
            rationaleShown.value = true
            deniedShown.value = false
        }
        is PermissionStatus.Denied -> {
            deniedShown.value = true
            rationaleShown.value = false
        }
        is PermissionStatus.Request -> {
            rationaleShown.value = false
            deniedShown.value = false
            // Launching from a LaunchedEffect runs once when this branch enters composition; the
            // saved flag keeps a configuration change from launching again while the status stays
            // Request.
            val requestLaunched = rememberSaveable { mutableStateOf(false) }
            // Keyed on Unit, the effect runs once each time this branch enters composition; when
            // the status leaves Request and later returns, the branch re-enters with a fresh false
            // flag and launches again.
            LaunchedEffect(Unit) {
                if (!requestLaunched.value) {
                    requestLaunched.value = true
                    // The answer comes back through permissionLauncher's callback, which moves the
                    // status off Request.
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
        else -> {
            // Covers Granted and Undecided, the other statuses this file sets, as well as null.
            rationaleShown.value = false
            deniedShown.value = false
        }
    }

    /**
     * Show the UI modal
     */
    NotificationModalRationale(
        visible = rationaleShown.value,
        updateVisibility = { viewModel.updatePermissionStatus(PermissionStatus.Undecided) },
        viewModel = viewModel,
        toggleOff = toggleOff
    )

    // Both sheets share the same dismissal callback, which resets the status to Undecided so
    // neither sheet reappears until the status changes again.
    NotificationModalPermissionRequired(
        visible = deniedShown.value,
        updateVisibility = { viewModel.updatePermissionStatus(PermissionStatus.Undecided) },
        viewModel = viewModel,
        toggleOff = toggleOff
    )
}

/**
 * Rationale sheet: three lines of text, a positive button that moves the status to Request and a
 * negative one that declines.
 */
@Composable
private fun NotificationModalRationale(
    visible: Boolean,
    updateVisibility: () -> Unit,
    viewModel: NotificationModalViewModel,
    toggleOff: () -> Unit
) {
    val title = stringResource(id = R.string.want_notifications)
    val message = stringResource(id = R.string.notifications_rationale)
    val subtitle = stringResource(id = R.string.notifications_what_to_do)
    // Setting Request makes the parent composable launch the system permission dialog.
    val positiveButton = ButtonData(
        text = stringResource(id = R.string.notifications_button_pos),
        onClick = { viewModel.updatePermissionStatus(PermissionStatus.Request) },
        textColor = colorResource(R.color.primary_button_on_white),
        modifier = Modifier
            .padding(start = 30.dp, end = 30.dp, bottom = 7.dp)
            .height(40.dp)
            .fillMaxWidth(),
        fontWeight = FontWeight.W400
    )
    // Declining resets the status to Undecided first, which hides the sheet, then clears the
    // subscriptions.
    val negativeButton = ButtonData(
        text = stringResource(id = R.string.notifications_button_neg),
        backgroundColor = Color.Gray,
        onClick = {
            viewModel.updatePermissionStatus(PermissionStatus.Undecided)
            toggleOff()
        },
        textColor = Color.White,
        modifier = Modifier
            .padding(start = 30.dp, end = 30.dp, bottom = 7.dp)
            .height(40.dp)
            .fillMaxWidth(),
        fontWeight = FontWeight.W400
    )

    // Whether the sheet shows is decided only by visible, which the parent derives from the
    // status.
    TwoButtonBottomSheet(
        BottomSheetData(
            visible = visible,
            updateVisibility = updateVisibility,
            primaryTextString = title,
            secondaryTextString = message,
            tertiaryTextString = subtitle,
            positiveButtonData = positiveButton,
            negativeButtonData = negativeButton
        )
    )
}

/**
 * Denied sheet: its positive button opens the system settings for the app and arms a resume
 * observer that asks for the permission again on return.
 */
@Composable
private fun NotificationModalPermissionRequired(
    visible: Boolean,
    updateVisibility: () -> Unit,
    viewModel: NotificationModalViewModel,
    toggleOff: () -> Unit
) {
    // Only the settings button sets this and only the observer clears it; with plain remember, an
    // activity recreated while the user is in Settings starts with it false, and that resume then
    // triggers nothing.
    val routedToSettings = remember { mutableStateOf(false) }
    val context = LocalContext.current
    // A new lifecycle owner restarts the DisposableEffect below, which removes the observer from
    // the old owner's lifecycle.
    val lifecycleOwner = LocalLifecycleOwner.current

    // Kept across recompositions so the observer added on click is the one removed on dispose
    val observer = remember {
        // Only reacts after the settings button was tapped: the flag keeps ordinary resumes
        // (returning from other apps, rotation) from re-triggering a permission request. The flag
        // is reset after one resume, so each trip to Settings yields exactly one new request.
        LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    if (routedToSettings.value) { // Check if the user was routed to Settings, otherwise ignore
                        // Request makes the parent launch the system dialog again; if the
                        // permission was turned on in Settings, the launcher reports it granted
                        // without showing a dialog, otherwise the usual rationale or denied result
                        // follows.
                        viewModel.updatePermissionStatus(PermissionStatus.Request)
                        routedToSettings.value = false
                    }
                }
                else -> { }
            }
        }
    }

    // The observer is only added when the settings button is tapped, but it must be removed
    // whenever this composable leaves composition or the lifecycle owner changes, or it would keep
    // firing on later resumes.
    DisposableEffect(lifecycleOwner) {
        onDispose {
            // removeObserver does nothing for an observer that was never added, and
            // LifecycleRegistry ignores adding the same observer twice, so repeated taps register
            // it only once.
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    val title = stringResource(id = R.string.notifications_disabled_header)
    val message = stringResource(id = R.string.notifications_denied)
    // The observer is attached before starting the settings activity so the resume that follows
    // the user's return is caught.
    val positiveButton = ButtonData(
        text = stringResource(id = R.string.notifications_disabled_positive_button),
        onClick = {
            lifecycleOwner.lifecycle.addObserver(observer)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and later, the app's own notification settings page can be opened by
                // package name.
                val i = Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                i.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.packageName)
                ContextCompat.startActivity(context, i, null)
            } else {
                // Earlier versions have no per-app notification page, so the app details page is
                // opened from a package: URI.
                val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.parse("package:" + context.packageName)
                ContextCompat.startActivity(context, intent, null)
            }
            routedToSettings.value = true
        },
        textColor = colorResource(R.color.primary_button_on_white),
        modifier = Modifier
            .padding(start = 30.dp, end = 30.dp, bottom = 7.dp)
            .height(40.dp)
            .fillMaxWidth(),
        fontWeight = FontWeight.W400
    )

    // Same decline behaviour as the rationale sheet: hide the sheet, then drop all alerts and
    // topics.
    val negativeButton = ButtonData(
        text = stringResource(id = R.string.notifications_disabled_negative_button),
        backgroundColor = Color.Gray,
        onClick = {
            viewModel.updatePermissionStatus(PermissionStatus.Undecided)
            toggleOff()
        },
        textColor = Color.White,
        modifier = Modifier
            .padding(start = 30.dp, end = 30.dp, bottom = 7.dp)
            .height(40.dp)
            .fillMaxWidth(),
        fontWeight = FontWeight.W400
    )

    // Unlike the rationale sheet, this one has no third line of text.
    TwoButtonBottomSheet(
        BottomSheetData(
            visible = visible,
            updateVisibility = updateVisibility,
            primaryTextString = title,
            secondaryTextString = message,
            positiveButtonData = positiveButton,
            negativeButtonData = negativeButton
        )
    )
}
