/*
 * Checks how the deep-link activity routes incoming VIEW intents. Each test builds
 * ActivityDeepLink with a link and turns the main looper until the activity finishes or shows an
 * error. It then inspects the activity that was started next. Story links lead to the article
 * screen with the story id, and section links lead to the navigation activity, whose front shows
 * that section. An id the stub server lacks shows the error dialog and starts nothing. A sign-in
 * redirect in the app's own scheme reaches the login that Gup is waiting on.
 */
package com.alravik.android.news.features.deeplinks

import com.alravik.android.news.EuclidApp
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.alravik_user_platform.GupContent
import com.alravik.android.alravik_user_platform.GupContentKt
import com.alravik.android.content.gup.entities.GupUser
import com.alravik.android.content.news.articles.initContentApiService
import androidx.fragment.app.Fragment
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.news.R
import com.alravik.android.news.features.article.ActivityArticle
import com.alravik.android.news.features.base.SectionPagerFragment
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.news.features.base.BaseActivity
import com.alravik.android.subscriptions.Gup
import com.alravik.android.subscriptions.GupListener
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.stubs.server.ContentServer
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.nio.file.Paths

/** A package with no classes: listing it gives this class a sandbox, and static state (the cached navigation), of its own. */
private const val SANDBOX = "com.alravik.android.news.features.deeplinks.links.sandbox"

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [SANDBOX])
class DeepLinkTest {
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    private lateinit var server: ContentServer

    @Before
    fun start() {
        // Android starts the app's content providers, Firebase's among them, before the app.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, app.packageName + ".firebaseinitprovider")
        // Port 0 picks a free port; the content API setup below takes its URL from the running
        // server.
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        // The story and section lookups in these tests are answered from the stub server's data
        // files.
        initContentApiService(app, server.url() + "/api/%s", "test-key", "news")
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun open(link: String) =
        Robolectric.buildActivity(ActivityDeepLink::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()

    @Test
    fun aStoryLinkOpensTheStory() {
        val screen = open("https://www.news.example/story/sports/2025/03/14/100001/")
        // The link screen finishes once it has handed off, so a finishing screen means the next
        // activity has already been started.
        turnMainLooperUntil { screen.isFinishing }

        val story = shadowOf(screen).nextStartedActivity
        assertEquals(ActivityArticle::class.java.name, story.component!!.className)
        assertEquals("100001", story.getStringExtra(ActivityArticle.EXTRA_CONTENT_ID))
        // The flag reads true once a story has been opened this way.
        assertTrue(DeepLinkUtilities.isFromDeepLink())
    }

    @Test
    fun aSectionLinkOpensTheMainScreenOnThatSection() {
        val link = open("https://www.news.example/sports/")
        turnMainLooperUntil { link.isFinishing }

        // The intent the link screen started is fed into a real ActivityNavigation to see where it
        // lands.
        val screen = Robolectric.buildActivity(ActivityNavigation::class.java, shadowOf(link).nextStartedActivity).setup().get()
        var front: Fragment? = null
        // The content slot may hold another fragment first, so the loop keeps checking until it
        // holds a SectionPagerFragment.
        turnMainLooperUntil {
            front = screen.supportFragmentManager.findFragmentById(R.id.navigation_content)
            front is SectionPagerFragment
        }
        // The expected module is looked up by name in the same bundled navigation config that the
        // app reads.
        val sports = NewsContent.getNavigation(app, R.raw.nav_config).getModuleByName("sports")
        assertTrue((front as SectionPagerFragment).isNavModuleOnScreen(sports))
    }

    @Test
    fun aLinkToAStoryTheServerLacksShowsTheErrorAndOpensNothing() {
        // The stub server has no story under this id, so the story fetch fails.
        val screen = open("https://www.news.example/story/sports/2025/03/14/999999/")
        turnMainLooperUntil { screen.supportFragmentManager.findFragmentByTag(BaseActivity.ErrorDialogFragment.TAG) != null }

        assertTrue(screen.supportFragmentManager.findFragmentByTag(BaseActivity.ErrorDialogFragment.TAG) != null)
        // nextStartedActivity is null when nothing was started.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun signInRedirectFromTheBrowserReachesTheWaitingSignInAndClosesTheLinkScreen() {
        // Gup's login and service URLs point at the stub server's files before a login is started.
        Gup.initialize(app, false, false, server.url() + "/files/gup_t2/login/NEWS/", server.url() + "/files/gup_t2/", "NEWS",
            emptyMap(), emptyList(), app.packageName, null, GupContentKt(GupContent.getGupService()))
        var cancelled = false
        // Only onCancel records anything; the test expects a cancel and no other outcome.
        Gup.launchLogin(app, null, null, null, object : GupListener {
            override fun onSuccess(user: GupUser, jsonUser: String, featureName: String?) = Unit
            override fun onAuthenticated(llSessionKey: String?, sessionKey: String?) = Unit
            override fun onError(failOpen: Boolean, isNetworkError: Boolean) = Unit
            override fun onCancel() {
                cancelled = true
            }
        }, null)

        // The cancel redirect arrives in the app's own scheme, as a browser would return it.
        val screen = open("${app.packageName}://gup/login-cancel/")

        // No looper turning is needed here: the cancel has already reached the listener by the
        // time open() returns.
        assertTrue(cancelled)
        assertTrue(screen.isFinishing)
    }
}
