package com.alravik.android.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

class BooleanOrLiveData(vararg componentList: LiveData<Boolean>) :
    MediatorLiveData<Boolean>() {

    // holder for all the components
    private val components = mutableListOf<LiveData<Boolean>>()

    // initial setter to make sure that we observe all the components
    init {
        // Routes through add so constructor components and later ones are registered the same way.
        componentList.forEach { add(it) }
    }

    /**
     * add a new live data component to the list
     */
    fun add(component: LiveData<Boolean>) {
        components.add(component)
        // Adding the same LiveData twice with a different observer makes addSource throw.
        addSource(component) { updateCombinedValue() }
    }

    /**
     * calculate combined value and if changed then set it
     * as the new value of this mediator live data
     */
    private fun updateCombinedValue() {
        // Null counts as false; with no components, any() yields false.
        components.any {
            it.value == true
        }.let {
            if (value != it) {
                setValue(it)
            }
        }
    }
}
