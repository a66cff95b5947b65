/*
 * The app-facing side of Parse.ly tracking. initialize sets up the site that the later calls
 * report to. Page views and video events are reported as the reader moves, and pause and resume
 * bracket engaged time while the reader leaves content and returns.
 */
package com.alravik.android.utils

import android.app.Application
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Video

/**
 * Reports what the reader looks at, and for how long, to Parse.ly.
 */
interface IParselyUtility {
    /** Starts tracking for the site [hostName]; [appName] names the app in page metadata. */
    fun initialize(app: Application, hostName: String, appName: String)

    /** A page view of [content], whose engaged time is then tracked. */
    fun trackPageView(content: Content?)

    /** A page view of the page at [url]. */
    fun trackPageView(url: String?)

    /** A page view of the front [navModule], whose engaged time is then tracked. */
    fun trackFront(navModule: NavModule?)

    /**
     * Playback of the current video paused.
     */
    fun onVideoPause()

    /**
     * Playback of [video] started.
     */
    fun onVideoPlaying(video: Video?)

    /** Starts tracking engaged time on [content] again. */
    fun resume(content: Content?)

    /** Stops tracking engaged time. */
    fun pause()

    /** The URL the My Topics page is tracked under. */
    fun myTopicsUrl(): String
}
