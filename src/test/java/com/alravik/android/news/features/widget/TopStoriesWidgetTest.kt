/*
 * Places a top-stories home-screen widget and checks that its first two headlines come from the
 * content server. Setup points the content API at a server started for the test. It also installs
 * a test WorkManager whose SynchronousExecutor runs work on the calling thread, so work the widget
 * starts can finish while the main looper is turned. The headlines are read from the view the
 * shadow AppWidgetManager renders for the widget.
 */
package com.alravik.android.news.features.widget

import android.app.Application
import android.appwidget.AppWidgetManager
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.alravik.android.content.news.articles.initContentApiService
import com.alravik.android.news.R
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.local.library.news.news_leader.ui.widget.TopStoriesWidgetProvider
import com.alravik.stubs.server.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class TopStoriesWidgetTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var server: ContentServer

    @Before
    fun start() {
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        initContentApiService(app, server.url() + "/api/%s", "test-key", "news")
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    @After
    fun stop() {
        // runCatching lets teardown finish even if stopping the server throws.
        runCatching { server.stop() }
    }

    @Test
    fun placingTheWidgetPutsTheServersTopHeadlinesOnIt() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // Creates a widget of this provider with the widget_top_stories layout and returns its id
        // for the lookups below.
        val id = widgets.createWidget(TopStoriesWidgetProvider::class.java, R.layout.widget_top_stories)
        // A lambda, so every call reads the widget's current view instead of one captured when the
        // widget was created.
        val headline = { widgets.getViewFor(id).findViewById<TextView>(R.id.widget_headline_1).text.toString() }
        // Polls until the first headline has any text.
        turnMainLooperUntil { headline().isNotEmpty() }

        // The first two headline slots must hold these two headlines, in this order.
        assertEquals("Derby drama: City win it late", headline())
        assertEquals("Council passes the new transit budget",
            widgets.getViewFor(id).findViewById<TextView>(R.id.widget_headline_2).text.toString())
    }
}
