/*
 * Fans in over feeds. load() marks every active feed pending and starts each one, and feeds report
 * back through onFeedAnswered. Whichever comes first, the last answer or the timeout, sets
 * finished under the object's lock and calls finish. finish takes and clears the listener, removes
 * the timeout and unlinks the feeds. State is guarded by synchronized(this), and listener calls
 * run outside it.
 */
package com.alravik.android.utils

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.alravik.android.content.CancelableRequest
import com.alravik.android.news.features.configuration.FeedRetriever

import java.util.concurrent.TimeoutException

/**
 * Loads several feeds at once and reports once every one of them has answered. Feeds are
 * optional: one that fails keeps the data its failureRecovery() gives and does not fail the load.
 * With a full timeout set, a load still unanswered after that many milliseconds is given up: the
 * unanswered feeds fall back to their local copies and the listener hears onError.
 */
abstract class MultiLoader protected constructor(builder: Builder) {

    /** Read when the load starts, so feeds added to the builder's collection until then count. */
    private val feedSource: Collection<FeedRetriever<*>> = builder.optionalFeeds
    private val fullTimeout: Int = builder.fullTimeout

    private val pending = HashSet<FeedRetriever<*>>()
    private val requests = ArrayList<CancelableRequest>()
    private var listener: MultiLoaderListener? = null
    /**
     * True while no load runs. It starts true so that an answer arriving before any load is
     * ignored.
     */
    private var finished = true
    private val handler = Handler(Looper.getMainLooper())
    private val timeoutRunnable = Runnable { onTimeout() }

    /** Hears the end of a load: onResponse when every feed answered, onError on a timeout. */
    interface MultiLoaderListener {
        fun onResponse(loader: MultiLoader)

        fun onError(loader: MultiLoader, e: Exception)
    }

    /** Loads every active feed; the listener hears once all of them have answered. */
    fun load(listener: MultiLoaderListener?) {
        val feeds: List<FeedRetriever<*>>
        synchronized(this) {
            this.listener = listener
            // Active state is read once per load; a feed that becomes active later waits for the
            // next load.
            feeds = feedSource.filter { it.isActive() }
            pending.clear()
            requests.clear()
            // Every feed is pending before any load starts, so a feed answering at once can't end
            // the load before the others have started.
            pending.addAll(feeds)
            // With no active feeds the load finishes at once, and the listener hears onResponse
            // without any feed starting.
            finished = feeds.isEmpty()
        }
        if (feeds.isEmpty()) {
            finish(null)
            return
        }
        if (fullTimeout > 0) {
            // Posted before any feed starts, so the limit counts from the start of the load and
            // finish always has it to remove.
            handler.postDelayed(timeoutRunnable, fullTimeout.toLong())
        }
        for (feed in feeds) {
            feed.loader = this
            try {
                feed.load()?.let { synchronized(this) { requests.add(it) } }
            } catch (e: Exception) {
                Log.e(TAG, "Feed " + feed.javaClass.simpleName + " failed to start", e)
                // A feed that throws while starting goes through its own onError, and the
                // remaining feeds still start.
                feed.onError(e)
            }
        }
    }

    /** Reads every active feed's local copy, on the calling thread. */
    fun get() {
        feedSource.filter { it.isActive() }.forEach { it.get() }
    }

    /**
     * A failed answer still counts as an answer; it only adds a warning to the log.
     */
    internal fun onFeedAnswered(feed: FeedRetriever<*>, error: Exception?) {
        if (error != null) {
            Log.w(TAG, "Feed " + feed.javaClass.simpleName + " failed, kept its local copy", error)
        }
        synchronized(this) {
            // Returns when the load has ended, when the feed is not pending (a second answer or
            // one from an earlier load), or when other feeds still wait. E.g. with feeds A and B,
            // A's answer leaves B pending and returns here. B's answer then empties the set and
            // ends the load.
            if (finished || !pending.remove(feed) || pending.isNotEmpty()) {
                return
            }
            finished = true
        }
        finish(null)
    }

    private fun onTimeout() {
        val unanswered: List<FeedRetriever<*>>
        val started: List<CancelableRequest>
        synchronized(this) {
            if (finished) {
                return
            }
            // Set first, so feeds that answer from now on stop at the finished check.
            finished = true
            unanswered = pending.toList()
            started = requests.toList()
            pending.clear()
        }
        started.forEach { it.cancel() }
        unanswered.forEach { it.recover() }
        finish(TimeoutException("Feeds not answered in " + fullTimeout + " ms: " +
                unanswered.joinToString { it.javaClass.simpleName }))
    }

    /** Tells the listener of the load that just ended, once. */
    private fun finish(error: Exception?) {
        val listener: MultiLoaderListener?
        synchronized(this) {
            listener = this.listener
            // Taken and cleared under the lock, so when two paths call finish only the first
            // reaches the listener.
            this.listener = null
        }
        handler.removeCallbacks(timeoutRunnable)
        // Only feeds still linked to this loader are unlinked, leaving alone any feed that another
        // loader has since taken.
        feedSource.forEach { if (it.loader === this) it.loader = null }
        if (error == null) {
            listener?.onResponse(this)
        } else {
            listener?.onError(this, error)
        }
    }

    /** Collects the feeds and limits of a loader; build() makes the loader. */
    abstract class Builder {
        internal var optionalFeeds: Collection<FeedRetriever<*>> = emptyList()
        internal var fullTimeout: Int = 0

        /** Kept by reference, so feeds added to the collection afterwards are loaded too. */
        fun withOptionalFeeds(feeds: Collection<FeedRetriever<*>>): Builder {
            optionalFeeds = feeds
            return this
        }

        /** The time, in milliseconds, the whole load may take; 0 for no limit. */
        fun withFullTimeout(timeout: Int): Builder {
            fullTimeout = timeout
            return this
        }

        abstract fun build(): MultiLoader
    }

    private companion object {
        const val TAG = "MultiLoader"
    }
}
