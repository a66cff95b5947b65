/*
 * Subclasses supply the fetch, the local read, the fallback and whether the feed is active, and
 * this base class turns each fetch answer into data. Either answer stores data first and then
 * calls onFeedAnswered on the loader, if one is set. That call carries null after a response and
 * the exception after an error. recover() sets data the same way without telling the loader.
 */
package com.alravik.android.news.features.configuration

import android.content.Context

import com.alravik.android.content.CancelableRequest
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.utils.MultiLoader

/**
 * One feed of a MultiLoader: load() fetches it and answers this listener, get() reads the locally
 * stored copy into data. A failed fetch falls back to failureRecovery(), so the feed still ends
 * with data when a local copy exists.
 */
abstract class FeedRetriever<T>(context: Context) : ContentRetrievalListener<T> {

    /**
     * Keeps the application context, which outlives any Activity handed in as context.
     */
    @JvmField
    protected val appContext: Context = context.applicationContext

    /** The feed's data: the fetched response, or what get() or failureRecovery() read. */
    @JvmField
    protected var data: T? = null

    /** The loader this feed answers to while a load() it started is under way. */
    internal var loader: MultiLoader? = null

    /** Starts the fetch; the result comes back through onResponse or onError. */
    abstract fun load(): CancelableRequest?

    /** Reads the locally stored copy into data, on the calling thread. */
    abstract fun get()

    /** The data to keep when the fetch failed. */
    protected abstract fun failureRecovery(): T?

    /** An inactive feed is left out of its loader's loads. */
    abstract fun isActive(): Boolean

    override fun onResponse(data: T) {
        this.data = data
        // Data is set before the loader is told, so the loader can read it as soon as it is
        // notified. With no loader set, the answer is only stored.
        loader?.onFeedAnswered(this, null)
    }

    override fun onError(e: Exception) {
        // failureRecovery() may return null when there is no local copy, and then any earlier data
        // is cleared.
        data = failureRecovery()
        loader?.onFeedAnswered(this, e)
    }

    /** Falls back to the local copy for a feed whose fetch did not answer in time. */
    internal fun recover() {
        data = failureRecovery()
    }
}
