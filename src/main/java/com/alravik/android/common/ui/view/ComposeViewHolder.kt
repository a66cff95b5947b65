/*
 * Wraps a ComposeView as a RecyclerView holder that renders one item of type S through the given
 * composable, and bindData accepts untyped items and logs or rethrows a ClassCastException
 * according to failSilently.
 */
package com.alravik.android.common.ui.view

import android.content.Context
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView

class ComposeViewHolder<S>(
    private val composeView: ComposeView,
    private val content: @Composable (S) -> Unit,
    private val failSilently: Boolean = true
) : RecyclerView.ViewHolder(composeView) {

    constructor(context: Context, content: @Composable (S) -> Unit) : this(
        ComposeView(context),
        content
    )

    fun bind(data: S) {
        // Each call replaces the view's composition content, so a recycled holder shows only the
        // latest bound item.
        composeView.setContent {
            content(data)
        }
    }

    fun bindData(data: Any) {
        try {
            @Suppress("UNCHECKED_CAST")
            bind(data as S)
        } catch (classCastException: ClassCastException) {
            if (!failSilently) throw classCastException
            Log.e(javaClass.simpleName, "Could not bind data", classCastException)
        }
    }
}
