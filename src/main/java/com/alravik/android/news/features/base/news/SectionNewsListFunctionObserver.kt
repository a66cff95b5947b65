/*
 * Adapts a function into a LiveData Observer that forwards each emitted value to it unchanged.
 */
package com.alravik.android.news.features.base.news

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class SectionNewsListFunctionObserver(private val function: (Any?) -> Unit)
    : Observer<Any?>, FunctionAdapter {
    override fun onChanged(o: Any?) {
        function(o)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Two wrappers around the same function instance are equal and share a hash code.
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
