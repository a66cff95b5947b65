/*
 * Makes the flag state that FragmentContainerUpdate reads and flips after its first commit; each
 * call returns a new, separate state.
 */
package com.alravik.android.news.features.e_edition

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Starts as false so the first container update commits the fragment.
 */
internal object FragmentContainerNotInitialized : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
