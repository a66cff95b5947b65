/*
 * Watches alert-related LiveData from each newly created activity and, when it emits true,
 * overlays a Compose notification modal on whichever activity is current at that moment. The
 * current activity is tracked through the lifecycle callbacks and cleared on pause, so an emission
 * during a pause adds nothing. The modal is tagged so that a later emission does not add a second
 * copy.
 */
package com.alravik.android.news.features.notifications

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.app.ComponentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.map
import com.alravik.android.utils.BooleanOrLiveData
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

/**
 * This class is intended to observe livedata then invoke a modal window, if the time is right
 */
class NotificationModalLifeCycleCallbacks @Inject constructor(
    private val alertTagsRepository: AlertTagsRepository,
    private val defaultDispatcher: CoroutineDispatcher,
) : Application.ActivityLifecycleCallbacks {

    /**
     * This is set when an activity is post-created or resumed and cleared on pause. The observer
     * reads it at emission time, so it may be a different activity than the one observing.
     */
    private var currentActivity: Activity? = null

    override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
        currentActivity = activity
        alertTagsRepository.areAlertsEnabled(activity)
        if (activity is ComponentActivity) {
            // Each repository stream is mapped to true when its collection is non-empty. The two
            // streams are passed to BooleanOrLiveData and observed with this activity as the
            // lifecycle owner.
            val sharedValues = BooleanOrLiveData(
                alertTagsRepository.getActiveAlertsLiveData()
                    .map { alert -> !alert.isEmpty() },
                alertTagsRepository.getActiveFollowedTopicsLiveData()
                    .map { alert -> !alert.isEmpty() })
            sharedValues.observe(activity, Observer {
                if (it) {
                    currentActivity?.let {
                        if (it is ViewModelStoreOwner) {
                            addModal(it)
                        }
                    }
                }
            })
        }
    }

    /**
     * The modal is attached only if the content view has a ViewGroup parent and no view tagged
     * notification_modal exists under it. The ViewModel comes from the activity's ViewModelStore,
     * so repeated calls on one activity reuse the same instance.
     */
    private fun addModal(activity: Activity){
        val contentView: View? = activity.findViewById(android.R.id.content)
        val parent = contentView?.parent
        val parentView = parent as? ViewGroup
        if (parentView != null && parentView.findViewWithTag<ComposeView>("notification_modal") == null) {
            val itemModel = ViewModelProvider(
                activity as ViewModelStoreOwner,
                NotificationModalViewModel.provideFactory(alertTagsRepository, defaultDispatcher)
            )[NotificationModalViewModel::class.java]

            val composeView = createModalView(
                activity,
                itemModel
            )
            // The tag marks the modal so it is only added once
            composeView.tag = "notification_modal"
            // MATCH_PARENT in both directions makes the modal cover the whole content area, on top
            // of the existing layout.
            activity.addContentView(
                composeView,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )

        }
    }

    private fun createModalView(context: Context, viewModel: NotificationModalViewModel): ComposeView {
        val composeView = ComposeView(context)
        composeView.setContent {
            // Below Android 13 the ComposeView has empty content, so the added view shows nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                NotificationModal(viewModel)
        }
        return composeView
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
