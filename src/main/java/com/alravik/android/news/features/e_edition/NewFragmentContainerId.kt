/*
 * Supplies the container id state for FragmentContainerViewFactory and the fragment commit;
 * View.generateViewId avoids clashing with resource ids.
 */
package com.alravik.android.news.features.e_edition

import android.view.View

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Each call yields a new unique view id, wrapped in state so recomposition keeps it.
 */
internal object NewFragmentContainerId : () -> MutableState<Int> {
    override fun invoke(): MutableState<Int> = mutableStateOf(View.generateViewId())
}
