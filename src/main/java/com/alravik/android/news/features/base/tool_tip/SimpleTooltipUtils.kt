/*
 * Builds a one-off create-account prompt: a focusable PopupWindow holding a TextView, anchored to
 * a view. A signingIn flag, shared by the click and dismiss listeners, makes the dismiss listener
 * skip onComplete when the dismissal comes from the tap that starts sign-in.
 */
package com.alravik.android.news.features.base.tool_tip

import android.content.Context
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.alravik.android.subscriptions.SubscriptionManager

/**
 * Tooltips pointing at a view.
 */
object SimpleTooltipUtils {

    /**
     * Asks a reader who is not signed in to create an account, in a tooltip at [anchor]: a tap on
     * it starts the sign-in flow, which tells [listener] when it ends; closing it tells
     * [listener] at once. [arrowDirection] and [gravity] place the tooltip against the anchor.
     */
    @JvmStatic
    fun showCreateAccountToolTip(context: Context, message: String, anchor: View,
                                 listener: SubscriptionManager.LoginStatusCheckListener,
                                 arrowDirection: Int, gravity: Int) {
        // It is set before dismiss is called because dismiss runs the dismiss listener, which
        // reads the flag to tell a tap from any other way of closing.
        var signingIn = false
        val text = TextView(context).apply {
            this.text = message
            // 12 dp in pixels; on a screen of density 3 this is 36 px.
            val padding = (12 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
        val popup = PopupWindow(text, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true)
        text.setOnClickListener {
            signingIn = true
            popup.dismiss()
            SubscriptionManager.launchLogin(context, null, listener)
        }
        popup.setOnDismissListener {
            if (!signingIn) listener.onComplete()
        }
        popup.showAsDropDown(anchor, 0, 0, gravity)
    }
}
