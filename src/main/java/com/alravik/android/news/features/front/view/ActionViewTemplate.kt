/*
 * A front row built from any ViewModel. The view reads all its texts from the model once, at
 * construction, and routes the two button clicks back to it. A dismiss stores the choice through
 * onDismiss and then collapses the row in place. The companion builds a row for a model class by
 * reflection.
 */
package com.alravik.android.news.features.front.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.news.SectionNewsListAdapter

/**
 * A front's row asking the reader to act: the title and message of its [viewModel], a button for
 * the action and one that dismisses the row for good; each bind counts an impression.
 */
class ActionViewTemplate(context: Context, val viewModel: ViewModel) : LinearLayout(context),
    SectionNewsListAdapter.ViewBinder {

    /** What an action row says and does. */
    interface ViewModel {
        /** The row's name in the module impressions reported. */
        val analyticsName: String
        fun getTitle(context: Context): String
        fun getMessage(context: Context): String
        fun getActionText(context: Context): String
        fun getDismissText(context: Context): String
        fun onAction(view: View)

        /** Remembers that the reader dismissed the row. */
        fun onDismiss(context: Context)
    }

    init {
        // RecyclerView.LayoutParams, since the row sits in a RecyclerView: full width, and as tall
        // as its content.
        layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // attachToRoot is true, so the layout's views go inside this LinearLayout, where the
        // findViewById calls below look for them.
        LayoutInflater.from(context).inflate(R.layout.action_view_template, this, true)
        findViewById<TextView>(R.id.action_title).text = viewModel.getTitle(context)
        findViewById<TextView>(R.id.action_message).text = viewModel.getMessage(context)
        findViewById<TextView>(R.id.action_button).apply {
            text = viewModel.getActionText(context)
            setOnClickListener { viewModel.onAction(it) }
        }
        findViewById<TextView>(R.id.action_dismiss).apply {
            text = viewModel.getDismissText(context)
            // onDismiss runs first, so the choice is stored even though the row then hides. A
            // height of 0 keeps a gone row from holding space in the list, and assigning the
            // params back requests a new layout.
            setOnClickListener {
                viewModel.onDismiss(context)
                this@ActionViewTemplate.visibility = GONE
                this@ActionViewTemplate.layoutParams = this@ActionViewTemplate.layoutParams.apply { height = 0 }
            }
        }
    }

    override fun onBind(targetedContent: Boolean, position: Int) {
        AnalyticsUtility.gaModuleImpression(context, viewModel.analyticsName)
    }

    /**
     * getViewTemplate needs T to have a no-argument constructor it can call, or newInstance throws
     * at runtime. T is reified, so its class is read at the call site, as in
     * getViewTemplate<EnhancedFeedbackViewModel>(context).
     */
    companion object {
        /** The row of a new view model of type [T]. */
        inline fun <reified T : ViewModel> getViewTemplate(context: Context): ActionViewTemplate =
            ActionViewTemplate(context, T::class.java.getDeclaredConstructor().newInstance())
    }
}
