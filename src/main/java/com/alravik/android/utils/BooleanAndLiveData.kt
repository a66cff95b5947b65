package com.alravik.android.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

class BooleanAndLiveData(vararg componentList: LiveData<Boolean>) :
    MediatorLiveData<Boolean>() {

    // holder for all the components and initial setter to make
    // sure that we observe all the components added and set the value
    private val components = mutableListOf<LiveData<Boolean>>().apply {
        // Sources are fixed at construction; there is no add method, unlike BooleanOrLiveData.
        componentList.forEach {
            add(it)
            addSource(it) { updateCombinedValue() }
        }
    }

    /**
     * calculate combined value and if changed then set it
     * as the new value of this mediator live data
     */
    private fun updateCombinedValue() {
        // A component with null value counts as false; with no components, all() yields true.
        components.all {
            it.value == true
        }.let {
            // Only changes are pushed, so observers are not notified of repeated identical
            // results.
            if (value != it) {
                setValue(it)
            }
        }
    }
}
