package com.alravik.android.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class ActionLiveData<T> : MutableLiveData<T>() {

    override fun observe(owner: LifecycleOwner, observer: Observer<in T?>) {

        // Each registered observer is wrapped, so only non-null values reach it.
        super.observe(owner, Observer { data ->

            data?.let {
                observer.onChanged(it)
                // Clearing after delivery stops the action from being replayed to a new or resumed
                // observer.
                value = null
            }
        })
    }

    override fun setValue(value: T?) {

        value?.let {

            // Sets the value then immediately null, so late observers never see it; null input is
            // dropped entirely.
            super.setValue(it)
            super.setValue(null)
        }
    }

    fun sendAction(data: T) {

        // Set this action.  As long as we have observers, the value will be sent to them and then autocleared.
        value = data
    }

    fun postAction(data: T) {
        // Posts from any thread; the main-thread setValue then delivers and clears it.
        postValue(data)
    }
}
