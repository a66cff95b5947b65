/*
 * Wraps a function as a LiveData Observer and passes each emitted value straight to it.
 */
package com.alravik.android.news.features.base.news

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class NewsListFunctionObserver(private val function: (Any?) -> Unit)
    : Observer<Any?>, FunctionAdapter {
    override fun onChanged(o: Any?) {
        function(o)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equality and hash follow the wrapped function, so two wrappers around the same function
     * instance compare equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        val functionDelegate = getFunctionDelegate()
        return other is Observer<*>
                && other is FunctionAdapter
                && functionDelegate == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
