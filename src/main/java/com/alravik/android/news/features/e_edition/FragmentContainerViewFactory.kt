/*
 * Creates a FragmentContainerView whose id comes from a shared MutableState.
 */
package com.alravik.android.news.features.e_edition

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentContainerView

internal class FragmentContainerViewFactory(private val containerId: MutableState<Int>) : (Context) -> FragmentContainerView {
    /**
     * The id is read on each call, so later state changes only affect views created afterwards.
     */
    override fun invoke(context: Context): FragmentContainerView = FragmentContainerView(context).apply { id = containerId.value }
}
