/*
 * As a (FragmentTransaction, Int) -> Unit, an instance can be passed wherever such a lambda is
 * expected. Each invoke queues one add of the same fragment instance.
 */
package com.alravik.android.news.features.e_edition

import androidx.fragment.app.FragmentTransaction

import com.quadevia.tabridge.TaFragment

/**
 * Adds the given TaFragment into the container id it is handed, inside a transaction that the
 * caller commits.
 */
internal class AddTaFragment(private val tecFrag: TaFragment) : (FragmentTransaction, Int) -> Unit {
    override fun invoke(fragmentContainer: FragmentTransaction, containerId: Int) {
        fragmentContainer.add(containerId, tecFrag)
    }
}
