/*
 * Gives the suggestion bar's layout typed access to its five child views. Each view is looked up
 * by id on first use and then cached by lazy. As a ContentViewCallback, it receives the Material
 * snackbar's requests to animate its content.
 */
package com.alravik.android.news.features.front.feature_promotion.channel_suggest.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import android.view.View
import com.alravik.android.news.R
import com.google.android.material.snackbar.ContentViewCallback

/**
 * The content of the channel suggestion bar: its title and body, the channel's label with the
 * toggle of its alerts, and a close button.
 */
class SuggestionSnackbarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), ContentViewCallback {

    /**
     * Each lookup needs the inflated children to be present already. Otherwise findViewById
     * returns null and the non-null type fails.
     */
    val title: TextView by lazy { findViewById(R.id.suggestion_title) }
    val body: TextView by lazy { findViewById(R.id.suggestion_body) }
    val alertLabel: TextView by lazy { findViewById(R.id.suggestion_alert_label) }
    val close: View by lazy { findViewById(R.id.suggestion_close) }
    val toggle: CompoundButton by lazy { findViewById(R.id.suggestion_toggle) }

    /**
     * Both callbacks are empty, so the content itself never animates in or out.
     */
    override fun animateContentIn(delay: Int, duration: Int) {
    }

    override fun animateContentOut(delay: Int, duration: Int) {
    }
}
