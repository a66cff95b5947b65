/*
 * Tests the comments screen and an article's comments row against a local ContentServer, with
 * subscriptions started and the configuration pointing the comments site at the server and naming
 * a website host. The first test reads the URL the comments web view loads, then fetches that page
 * and passes its links through the web view's client to check that sign-in and registration open
 * the login flow. The second binds the comments row for a reader who may and one who may not view
 * comments, and checks which screen each tap starts. Teardown disables the subscription manager
 * before the server stops.
 */
package com.alravik.android.news.comments

import com.alravik.android.subscriptions.configure
import com.alravik.android.news.EuclidApp
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.loadContent
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.news.R
import com.alravik.android.news.features.article.CommentsViewHolder
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.subscriptions.startSubscriptions
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.android.subscriptions.webRequest
import com.alravik.stubs.server.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class CommentsTest {
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    private lateinit var server: ContentServer

    @Before
    fun start() {
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        app.startSubscriptions(server)
        // commentSite becomes the page the web view loads and website the host the story URL is
        // moved to, as the assertions below check.
        app.configure(server, "commentSite" to server.url() + "/comments", "website" to "comments.news.example")
    }

    @After
    fun stop() {
        SubscriptionManager.disable()
        server.stop()
    }

    @Test
    fun commentsOpenOnTheWebsiteHostAndTheirSignInLinksStartSignInOrRegistration() {
        val story = "https://www.news.example/story/news/2025/03/14/100001/"
        val activity = Robolectric.buildActivity(CommentActivity::class.java, CommentActivity.getIntent(app, story, "412")).setup().get()
        val webView = (activity.supportFragmentManager.fragments[0] as CoralCommentingFragment).webviewCoralCommenting
        val loaded = Uri.parse(shadowOf(webView).lastLoadedUrl)
        // Clearing the query leaves the base page, which must be the configured commentSite.
        assertEquals(server.url() + "/comments", loaded.buildUpon().clearQuery().build().toString())
        assertEquals("https://comments.news.example/story/news/2025/03/14/100001/", loaded.getQueryParameter("storyUrl"))
        assertEquals("false", loaded.getQueryParameter("nightMode"))
        // The 412 passed to getIntent comes back as the build parameter.
        assertEquals("412", loaded.getQueryParameter("build"))

        // The page served there links to sign-in and registration; the web view hands those
        // requests to the app's own flows.
        val links = Regex("href=\"([^\"]+)\"").findAll(URL(loaded.toString()).readText()).map { it.groupValues[1] }.toList()
        val client = shadowOf(webView).webViewClient
        // The first link is expected to lead to /login/ and the second to /create-account/, in
        // page order.
        for ((link, path) in links.zip(listOf("/login/", "/create-account/"))) {
            client.shouldInterceptRequest(webView, webRequest(link))
            // Lets any work the client posted to the main looper run before the started intent is
            // read.
            shadowOf(activity.mainLooper).idle()
            val started = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            // The flow's URL starts with the loginBaseUrl set in startSubscriptions,
            // gup_t2/login/NEWS/, followed by the expected path.
            assertTrue(started.dataString, started.dataString!!.startsWith(server.url() + "/files/gup_t2/login/NEWS$path"))
        }
    }

    @Test
    fun theArticlesCommentsRowOpensItsStorysCommentsOrAsksAReaderWhoMayNotViewThemToSignIn() {
        var article: Article? = null
        loadContent(true, "100001", listener = object : ContentRetrievalListener<Content> {
            override fun onResponse(data: Content) { article = data as Article }
            override fun onError(e: Exception) = throw e
        })
        // loadContent answers asynchronously, and the row can only be bound once the article is
        // in.
        turnMainLooperUntil { article != null }
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Each pass inflates a new row, so the binding of one case cannot carry into the other.
        for (canViewComments in listOf(true, false)) {
            val row = CommentsViewHolder(LayoutInflater.from(screen).inflate(R.layout.comments_button, FrameLayout(screen), false))
            row.bind(article!!, canViewComments)
            row.itemView.findViewById<View>(R.id.comments_button).performClick()
            val started = shadowOf(app).nextStartedActivity
            if (canViewComments) {
                assertEquals(CommentActivity::class.java.name, started.component!!.className)
                assertEquals(article!!.url, started.getStringExtra(CommentActivity.STORY_URL))
            } else {
                // A reader who may not view comments is sent to the sign-in URL under loginBaseUrl
                // instead of to CommentActivity.
                assertTrue(started.dataString!!.startsWith(server.url() + "/files/gup_t2/login/NEWS/login/"))
            }
        }
    }
}
