/*
 * Everything happens in the constructor. The texts come from the view model, and the impression is
 * logged at once, whether or not the view is ever attached. Each button logs its event before
 * acting. Closing is just removal from the parent.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.analytics.GoogleAnalytics

/**
 * A modal over a front with a header, a body and two buttons. Either button closes it, the
 * positive one after [onPositiveClick]; touches don't reach the front beneath. Its impression and
 * each button are tracked under the view model's analytics names.
 */
class FrontTwoButtonModalView(context: Context, viewModel: ViewModel, onPositiveClick: () -> Unit) : LinearLayout(context) {

    init {
        inflate(context, R.layout.front_two_button_modal_view, this)
        findViewById<TextView>(R.id.header).text = viewModel.header
        findViewById<TextView>(R.id.description).text = viewModel.body
        findViewById<Button>(R.id.positive_button).apply {
            text = viewModel.positiveButtonText
            setOnClickListener {
                track(viewModel.positiveAnalyticsName, viewModel.analyticsName)
                onPositiveClick()
                // The modal is removed only after onPositiveClick returns, so the callback runs
                // with the modal still in place. If the callback throws, the modal stays.
                close()
            }
        }
        findViewById<Button>(R.id.negative_button).apply {
            text = viewModel.negativeButtonText
            setOnClickListener {
                track(viewModel.negativeAnalyticsName, viewModel.analyticsName)
                close()
            }
        }
        AnalyticsUtility.gaModuleImpression(context, viewModel.analyticsName)
        // The buttons take their own clicks, and this listener catches the rest of the modal's
        // area.
        setOnTouchListener { _, _ -> true }
    }

    /**
     * Each button event carries the modal's analyticsName as its module name.
     */
    private fun track(event: String, moduleName: String) =
        AnalyticsUtility.logEvent(event, mapOf(GoogleAnalytics.Param.EVENT_MODULE_NAME to moduleName))

    /**
     * A modal with no ViewGroup parent is left as it is.
     */
    private fun close() {
        (parent as? ViewGroup)?.removeView(this)
    }

    /**
     * What the modal shows, with the analytics names of the modal and its two buttons.
     * [resubscribe] marks a prompt to take up a cancelled subscription again, [newSubscription] one
     * that needs a new subscription.
     */
    data class ViewModel(
        val header: String,
        val body: String,
        val positiveButtonText: String,
        val negativeButtonText: String,
        val analyticsName: String,
        val positiveAnalyticsName: String,
        val negativeAnalyticsName: String,
        val resubscribe: Boolean = false,
        val newSubscription: Boolean = false
    )
}
