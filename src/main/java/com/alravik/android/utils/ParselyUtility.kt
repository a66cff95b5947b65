/*
 * Forwards page views, engagement and video events to the ParselyTracker shared instance, but only
 * after initialize has set parselyEnabled; earlier calls are ignored. initialize also stores the
 * hostname, from which baseUrl and the two tab URLs are built. It installs lifecycle callbacks
 * that hand the tracker the hostname when an activity is created, stop engagement on pause and
 * flush its queue on destroy. Page views start engagement for the same content through resume.
 */
package com.alravik.android.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.content.news.articles.entities.Video
import com.alravik.android.utils.parselyandroid.ParselyMetadata
import com.alravik.android.utils.parselyandroid.ParselyTracker
import com.alravik.android.utils.parselyandroid.ParselyVideoMetadata

object ParselyUtility : IParselyUtility {
    private var parselyEnabled = false
    private var baseUrl = ""
    private var siteHostname: String = ""
    private val myTopicsPath = "/mytopics"
    private val popularPath = "/popular"
    private var appName: String = ""

    override fun initialize(app: Application, hostName: String, appName: String) {
        parselyEnabled = true
        // Unregistering first keeps a repeated initialize from adding the callbacks twice.
        app.unregisterActivityLifecycleCallbacks(activityCallBacks)
        app.registerActivityLifecycleCallbacks(activityCallBacks)
        siteHostname = hostName
        baseUrl = "https://www.$siteHostname"
        this.appName = appName
    }

    override fun trackPageView(content: Content?) {
        if (parselyEnabled && content != null) {
            trackPageView(content.url)
            // Engagement starts from resume, which for an Image uses thumbUrl rather than the url
            // just tracked.
            resume(content)
        }
    }

    override fun trackFront(navModule: NavModule?) {
        if (parselyEnabled && navModule != null) {
            // This display name is mapped to the popular URL, which trackPageView then tags with
            // the Popular tab metadata.
            val url = if (navModule.displayName == "Most Popular") {
                "$baseUrl$popularPath"
            } else {
                navModule.url
            }
            trackPageView(url)
            if (!url.isNullOrEmpty()) {
                ParselyTracker.sharedInstance()?.startEngagement(url, null)
            }
        }
    }

    override fun trackPageView(url: String?) {
        if (!url.isNullOrEmpty() && parselyEnabled) {
            val popularUrl = "$baseUrl$popularPath"
            val metadata =
                    if (url == popularUrl || url == "$baseUrl$myTopicsPath") {
                        val tabName = if (url == popularUrl) {
                            "Popular"
                        } else {
                            "My Topics"
                        }
                        ParselyMetadata(
                                arrayListOf("$appName Android App"),
                                siteHostname,
                                tabName,
                                ArrayList(),
                                "",
                                tabName,
                                null)
                    } else {
                        null
                    }
            ParselyTracker.sharedInstance()?.trackPageview(url, null, metadata, null)
        }
    }

    override fun onVideoPause() {
        if (parselyEnabled) {
            ParselyTracker.sharedInstance()?.trackPause()
        }
    }

    override fun onVideoPlaying(video: Video?) {
        if (parselyEnabled && video != null) {
            // Tags are split on commas with no trimming, so "a, b" yields "a" and " b", and an
            // empty tag string yields one empty entry.
            val metaData =
                    ParselyVideoMetadata(
                            arrayListOf(video.author),
                            video.id,
                            video.classification.section,
                            ArrayList(video.tags.split(",")),
                            video.thumbnail,
                            video.title,
                            video.dateCreated,
                            video.lengthInMs.toInt())
            ParselyTracker.sharedInstance()?.trackPlay(video.url, null, metaData, null)
        }
    }

    override fun resume(content: Content?) {
        if (parselyEnabled && content != null) {
            // Images are tracked by thumbUrl; a null or empty URL starts no engagement.
            val url = if (content is Image) content.thumbUrl else content.url
            if (!url.isNullOrEmpty()) {
                ParselyTracker.sharedInstance()?.startEngagement(url, null)
            }
        }
    }

    override fun pause() {
        if (parselyEnabled) {
            ParselyTracker.sharedInstance()?.stopEngagement()
        }
    }

    /**
     * Before initialize, baseUrl is empty and this returns just /mytopics.
     */
    override fun myTopicsUrl(): String {
        return "$baseUrl$myTopicsPath"
    }

    private val activityCallBacks =
            object : Application.ActivityLifecycleCallbacks {
                // These callbacks do not check parselyEnabled, but they are registered only by
                // initialize, which also sets it.
                override fun onActivityPaused(activity: Activity) {
                    ParselyTracker.sharedInstance()?.stopEngagement()
                }

                override fun onActivityDestroyed(activity: Activity) {
                    ParselyTracker.sharedInstance()?.flushEventQueue()
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    // This is the only call here that passes the hostname and an activity; every
                    // other call uses the no-argument sharedInstance.
                    ParselyTracker.sharedInstance(siteHostname, activity)
                }

                override fun onActivityStopped(activity: Activity) {
                }

                override fun onActivitySaveInstanceState(
                        activity: Activity,
                        outState: Bundle
                ) {
                }

                override fun onActivityStarted(activity: Activity) {
                }

                override fun onActivityResumed(activity: Activity) {
                }
            }
}
