/*
 * Update callback for a FragmentContainerView hosted in Compose, driven by a shared boolean state.
 * The caller's commit lambda gets the open transaction and the container's view id, so it has to
 * add the fragment to that id.
 */
package com.alravik.android.news.features.e_edition

import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * Runs on each container update: the first call commits the fragment add, later calls hand the
 * view to onContainerAvailable.
 */
internal class FragmentContainerUpdate(
    private val fragmentManager: FragmentManager, 
    private val initialized: MutableState<Boolean>, 
    private val commit: (FragmentTransaction, Int) -> Unit, 
) : (FragmentContainerView) -> Unit {
    override fun invoke(view: FragmentContainerView) {
        // Example: the first update sees false, runs the lambda, commits and sets the flag to
        // true; the second update sees true and goes to onContainerAvailable.
        when (initialized.value) {
            // commit() is asynchronous; initialized is set right after it so a second call never
            // adds the fragment twice.
            false -> fragmentManager.beginTransaction().apply { this@FragmentContainerUpdate.commit(this, view.id) }.commit()
            .also { initialized.value = true }
            true -> EEditionComposables.onContainerAvailable(fragmentManager, view)
        }
    }
}
