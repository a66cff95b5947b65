/*
 * Every public call only posts work to one daemon thread. That thread owns the event queue, the
 * flush timer and both heartbeats, so callers never wait on the network. Queued events wait for
 * one delayed flush. flush posts the whole queue with OkHttp on that thread and, on an
 * IOException, puts the events back ahead of newer ones. A page and a video each have at most one
 * Heartbeat, and starting another stops the old one after it queues its final beat.
 */
package com.alravik.android.utils.parselyandroid

import android.content.Context
import android.os.Build
import com.alravik.android.content.Parser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Reports page views, video plays and engaged time to Parse.ly, for the site [siteId].
 *
 * Events are queued and posted together, as `{"events": [...]}`, to [rootUrl] at most
 * [FLUSH_INTERVAL_MS] after the first one queued, or at once with [flushEventQueue]; events that
 * could not be posted are posted again with the next ones. While engagement on a page or a video
 * is tracked, a heartbeat event reports every [HEARTBEAT_INTERVAL_MS] the seconds engaged since the
 * last one, and a last heartbeat reports the rest when tracking stops.
 */
class ParselyTracker private constructor(private val siteId: String, context: Context) {
    private val client = OkHttpClient()

    /** Runs all of the tracker's work, one task at a time, so its state needs no locking. */
    private val executor = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, "ParselyTracker").apply { isDaemon = true }
    }

    private val eventQueue = mutableListOf<Map<String, Any?>>()
    /**
     * Set while a flush is scheduled, so queue schedules one flush per batch, not one per event.
     */
    private var flushTask: ScheduledFuture<*>? = null
    private var engagement: Heartbeat? = null
    private var videoEngagement: Heartbeat? = null

    /**
     * Built once and merged into every event's data; extraData keys override these when they
     * clash.
     */
    private val deviceData: Map<String, Any?> = mapOf(
        "manufacturer" to Build.MANUFACTURER,
        "os" to "android",
        "os_version" to Build.VERSION.RELEASE,
        "appname" to context.packageName
    )

    /** A view of the page at [url], reached from [urlRef], described by [urlMetadata]. */
    fun trackPageview(url: String, urlRef: String?, urlMetadata: ParselyMetadata?, extraData: Map<String, Any>?) {
        // The event is built on the executor thread, so its ts is the time the task ran, not the
        // time of the call.
        executor.execute { queue(event("pageview", url, urlRef, urlMetadata, extraData)) }
    }

    /** Starts tracking engaged time on the page at [url], ending that on any other page. */
    fun startEngagement(url: String, urlRef: String?) {
        executor.execute {
            engagement?.stop()
            engagement = Heartbeat("heartbeat", url, urlRef, null)
        }
    }

    fun stopEngagement() {
        executor.execute {
            engagement?.stop()
            engagement = null
        }
    }

    /** A video at [url] started playing; its watched time is tracked until [trackPause]. */
    fun trackPlay(url: String, urlRef: String?, videoMetadata: ParselyVideoMetadata, extraData: Map<String, Any>?) {
        executor.execute {
            videoEngagement?.stop()
            // videostart is queued before the new heartbeat starts, so it always precedes the
            // video's first vheartbeat.
            queue(event("videostart", url, urlRef, videoMetadata, extraData))
            videoEngagement = Heartbeat("vheartbeat", url, urlRef, videoMetadata)
        }
    }

    fun trackPause() {
        executor.execute {
            videoEngagement?.stop()
            videoEngagement = null
        }
    }

    /** Posts the queued events now. */
    fun flushEventQueue() {
        executor.execute { flush() }
    }

    /**
     * Null entries are dropped, e.g. metadata, inc and tt for a pageview. inc is engaged seconds,
     * truncated, so 10,500 ms gives 10, while tt stays in milliseconds. A missing urlRef is sent
     * as an empty urlref, not left out.
     */
    private fun event(
        action: String,
        url: String,
        urlRef: String?,
        metadata: ParselyMetadata?,
        extraData: Map<String, Any>?,
        engagedMs: Long? = null,
        totalMs: Long? = null
    ): Map<String, Any?> = mapOf(
        "idsite" to siteId,
        "action" to action,
        "url" to url,
        "urlref" to (urlRef ?: ""),
        "ts" to System.currentTimeMillis(),
        "data" to deviceData + extraData.orEmpty(),
        "metadata" to metadata?.toMap(),
        "inc" to engagedMs?.let { TimeUnit.MILLISECONDS.toSeconds(it) },
        "tt" to totalMs
    ).filterValues { it != null }

    private fun queue(event: Map<String, Any?>) {
        eventQueue.add(event)
        if (flushTask == null) {
            flushTask = executor.schedule(Runnable { flush() }, FLUSH_INTERVAL_MS, TimeUnit.MILLISECONDS)
        }
    }

    private fun flush() {
        // flushEventQueue can run a flush early; this cancels the waiting timer so that no second
        // flush follows.
        flushTask?.cancel(false)
        flushTask = null
        if (eventQueue.isEmpty()) return
        val events = eventQueue.toList()
        eventQueue.clear()
        val body = Parser.getObjectMapper().writeValueAsString(mapOf("events" to events))
        val request = Request.Builder().url(rootUrl).post(body.toRequestBody(JSON)).build()
        try {
            // The call blocks the executor thread, so other tracker tasks wait until it returns;
            // the response is closed without being read.
            client.newCall(request).execute().close()
        } catch (e: IOException) {
            // Index 0 puts the failed batch ahead of events queued later. No flush is scheduled
            // here, so these events go out with the next queued event's flush or with
            // flushEventQueue.
            eventQueue.addAll(0, events)
        }
    }

    /** Engaged time on one page or video, reported by heartbeat events [action] until [stop]. */
    private inner class Heartbeat(
        private val action: String,
        private val url: String,
        private val urlRef: String?,
        private val metadata: ParselyMetadata?
    ) {
        private val startedAt = System.currentTimeMillis()
        private var lastBeatAt = startedAt
        /**
         * The first beat comes after one interval, then each beat follows the end of the previous
         * one. Beats run on the same executor, so they never overlap other tracker work.
         */
        private val task = executor.scheduleWithFixedDelay(Runnable { beat() }, HEARTBEAT_INTERVAL_MS, HEARTBEAT_INTERVAL_MS, TimeUnit.MILLISECONDS)

        private fun beat() {
            val now = System.currentTimeMillis()
            // Gaps under a second queue nothing, e.g. a stop 400 ms after a beat. A 10,500 ms gap
            // gives inc 10 and tt the time since startedAt.
            if (now - lastBeatAt >= 1000L) {
                queue(event(action, url, urlRef, metadata, null, now - lastBeatAt, now - startedAt))
                lastBeatAt = now
            }
        }

        /** Ends the tracking, reporting the time engaged since the last heartbeat. */
        fun stop() {
            // Cancelled before the final beat, so no scheduled beat follows it.
            task.cancel(false)
            beat()
        }
    }

    companion object {
        /** How long queued events wait before they are posted. */
        private const val FLUSH_INTERVAL_MS = 30_000L

        /** How often a heartbeat reports engaged time. */
        private const val HEARTBEAT_INTERVAL_MS = 10_500L

        private val JSON = "application/json; charset=utf-8".toMediaType()

        /** Where events are posted; read at each post. */
        var rootUrl: String = "https://p1.parsely.com/mobileproxy"

        /**
         * Set by the first sharedInstance(siteId, context); later calls with another siteId return
         * this same tracker.
         */
        private var instance: ParselyTracker? = null

        /** The tracker, or null while none was created with [sharedInstance] for a site. */
        @JvmStatic
        fun sharedInstance(): ParselyTracker? = instance

        /** The tracker, created for the site [siteId] when there is none yet. */
        @JvmStatic
        fun sharedInstance(siteId: String, context: Context): ParselyTracker =
            instance ?: ParselyTracker(siteId, context.applicationContext).also { instance = it }
    }
}
