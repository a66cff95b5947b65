/*
 * Tests the e-edition Compose screen on a bare FragmentActivity, wiring its view model by hand
 * rather than through the app's graph. Setup points the app configuration at the stub server and
 * gives the blocker its colours and texts. open() sets the reader's access in both
 * SubscriptionStore and Gup's shared preferences. It then builds the repository, the URL and token
 * use cases and the web view holder, and makes the screen the activity's content. Tests check the
 * blocker and its offer for a reader without access, and the web edition and native reader for a
 * reader with access. A last test checks the storage permission dialog, driven directly through
 * the view model.
 */
package com.alravik.android.news.features.e_edition

import com.alravik.android.subscriptions.preferences
import com.alravik.android.news.EuclidApp
import android.Manifest
import android.content.Context
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.configuration.impl.EEditionConfig
import com.alravik.android.news.di.AppAnalyticsModule
import com.alravik.android.news.features.base.utils.WinbackUtils
import com.alravik.android.news.features.base.view.SetAsHomeScreenModalViewModel
import com.alravik.android.news.features.configuration.AppConfigRepository
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.ApplicationConfigurationImpl
import com.alravik.android.news.features.subscription_selection.ActivitySubscriptionSelection
import com.alravik.android.subscriptions.GupUserLegacyRemoteDataSource
import com.alravik.android.subscriptions.LaunchLoginUseCase
import com.alravik.android.subscriptions.LaunchRestorePurchaseUseCase
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.subscriptions.SubscriptionRepository
import com.alravik.android.subscriptions.SubscriptionStore
import com.alravik.android.subscriptions.data.GupLocalDataSource
import com.alravik.android.subscriptions.data.GupUserLegacyLocalDataSource
import com.alravik.android.subscriptions.findWebView
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.android.utils.PermissionManager
import com.alravik.android.utils.PermissionStatus
import com.alravik.stubs.server.ContentServer
import com.quadevia.tabridge.TaFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.nio.file.Paths

/** A package with no classes: listing it gives this class a sandbox, and static state, of its own. */
private const val SANDBOX = "com.alravik.android.news.features.e_edition.screen.sandbox"

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [SANDBOX])
class EEditionScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    private lateinit var server: ContentServer

    @Before
    fun start() {
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        // Every blocker message shares the same white text colour, so only the text varies.
        val message = { text: String -> mapOf("text" to text, "textColor" to "#FFFFFF") }
        // Both edition URLs are configured: the web one is checked against the loaded page, and
        // the native reader is used once EEditionConfig.isNative is switched later in the test.
        ApplicationConfiguration.setAppConfig(app, ApplicationConfigurationImpl().transform(mapOf(
            "siteCode" to "news", "contentApiUrlPattern" to server.url() + "/api/%s", "fireflyConfig" to mapOf("hostname" to "gup.invalid"),
            "eNewspaperConfig" to mapOf("paperEnabled" to true, "isNative" to false, "url" to server.url() + "/eedition/",
                "nativeUrl" to server.url() + "/eedition/native", "blocker" to mapOf(
                    "background" to mapOf("gradientStart" to "#13294B", "gradientEnd" to "#3A5A8C"),
                    "primaryMessage" to message("Today's paper, page by page"), "secondaryMessage" to message("For subscribers"),
                    "offerButton" to mapOf("text" to "See offers", "textColor" to "#13294B"),
                    "footerMessage" to message("Already a subscriber? Sign in") + ("spans" to listOf(mapOf("spanText" to "Sign in"))))))))
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun open(access: Boolean): Pair<FragmentActivity, EEditionViewModel> {
        // Access is set in two places, the store's LiveData and the saved lls-key, so both agree;
        // a reader without access gets an empty key.
        SubscriptionStore.hasAccessLiveData.value = access
        // commit() writes the preferences at once, so the key is stored before the repository
        // below is built.
        app.getSharedPreferences(GupLocalDataSource.GUP_PREF, Context.MODE_PRIVATE).edit()
            .putString("lls-key", if (access) "reader-one" else "").commit()
        // The SupervisorJob keeps one failed child coroutine from cancelling the repository's
        // other work in this scope.
        val subscriptions = SubscriptionRepository(GupUserLegacyLocalDataSource(app), GupUserLegacyRemoteDataSource(),
            SubscriptionManager, GupLocalDataSource(app), CoroutineScope(SupervisorJob()))
        val appConfig = AppConfigRepository(app)
        val token = GetQuadeviaTokenUseCase(GetNativeEEditionUrlUseCase(appConfig, subscriptions, app.preferences), subscriptions)
        // Giving the view model Dispatchers.Default is why its states arrive off the main thread
        // and some tests have to wait for text.
        val viewModel = EEditionViewModel_Factory.newInstance(app, app.preferences, subscriptions,
            AppAnalyticsModule.provideIAnalyticsService(app), LaunchLoginUseCase(app), LaunchRestorePurchaseUseCase(app),
            GetQuadeviaBuildPropsUseCase(GetQuadeviaResourcesUseCase(app), token),
            ENewspaperWebViewHolder(subscriptions, GetEEditionUrlUseCase(appConfig, app.preferences), app), Dispatchers.Default)
        // The activity is only created here, so setContent runs before start and resume and the
        // composition is in place when the activity becomes visible.
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
        val activity = controller.get()
        val permissions = PermissionManager(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity, activity)
        activity.setContent {
            EEditionComposables.EEditionScreen(viewModel, SetAsHomeScreenModalViewModel(null, AppAnalyticsModule.provideIAnalyticsService(app)),
                permissions, {
                    // What the eNewspaper fragment does with the offer.
                    ActivitySubscriptionSelection.showPreview(activity = activity,
                        entryPoint = WinbackUtils.winbackAdjustedEntryPoint(activity, "e-edition"))
                }, activity.supportFragmentManager)
        }
        // start, resume and visible attach the window, and waitForIdle lets the first composition
        // settle before the tests look at nodes.
        controller.start().resume().visible()
        compose.waitForIdle()
        return activity to viewModel
    }

    /** Waits for [text] to show: the view model works out its states off the main thread. */
    private fun waitForText(text: String) = repeat(100) {
        // Up to 100 tries of 100 ms give about ten seconds; return ends the wait at the first
        // match, and if time runs out the function just returns and the next assertion fails.
        Thread.sleep(100)
        compose.waitForIdle()
        // fetchSemanticsNodes returns an empty list when nothing matches instead of failing, which
        // is what makes it usable for polling.
        if (compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()) return
    }

    @Test
    fun readerWithoutAccessSeesTheBlockerWhoseOfferOpensThePurchaseScreen() {
        val (screen, _) = open(access = false)
        // The blocker shows as soon as open() returns, so no wait is needed for a reader without
        // access.
        compose.onNodeWithText("Today's paper, page by page").assertIsDisplayed()
        compose.onNodeWithText("Already a subscriber? Sign in").assertIsDisplayed()
        // The click runs the lambda passed as the offer action in open(), which starts the
        // subscription selection screen.
        compose.onNodeWithText("See offers").performClick()
        assertEquals(ActivitySubscriptionSelection::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun readerWithAccessSeesTheWebEditionOrTheNativeReaderWhenConfigured() {
        val (web, _) = open(access = true)
        // The web view appears only after access has been worked out, so the looper turns until it
        // can be found.
        turnMainLooperUntil { findWebView(web.window.decorView) != null }
        val webView = findWebView(web.window.decorView)!!
        // The last loaded URL shows that the view opened the configured web edition.
        assertEquals(server.url() + "/eedition/", shadowOf(webView).lastLoadedUrl)
        // Back turns the edition's pages back first, and leaves the screen once none is left.
        // Robolectric's web view records no history of its own: the reader's two pages are given.
        shadowOf(webView).pushEntryToHistory(server.url() + "/eedition/")
        shadowOf(webView).pushEntryToHistory(server.url() + "/eedition/page/2")
        // With two history entries there is a page to return to, so back calls goBack once and
        // leaves the screen open.
        web.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(web.isFinishing)
        web.onBackPressedDispatcher.onBackPressed()
        assertTrue(web.isFinishing)

        // The static flag is switched after the web check, so the next open picks the native
        // reader.
        EEditionConfig.isNative = true
        val (native, _) = open(access = true)
        turnMainLooperUntil { native.supportFragmentManager.fragments.any { it is TaFragment } }
        // Comparing the whole list shows that the native reader is the only fragment added.
        assertEquals(listOf(TaFragment::class.java), native.supportFragmentManager.fragments.map { it.javaClass })
    }

    @Test
    fun storagePermissionDialogExplainsThenSendsToSettings() {
        val (_, viewModel) = open(access = true)
        // Permission states are pushed straight into the view model instead of going through the
        // system dialog.
        viewModel.permissionUpdated(PermissionStatus.ShowRationale)
        // ShowRationale brings up the explanation dialog with its request and cancel buttons.
        waitForText("External Storage Permission Needed")
        compose.onNodeWithText("In order to save this file locally, the app needs permission first. " +
            "After allowing the permission, retry the download.").assertExists()
        compose.onNodeWithText("Request Permission").assertExists()
        compose.onNodeWithText("Cancel").assertExists()

        viewModel.permissionUpdated(PermissionStatus.Denied)
        // Denied turns the dialog into one that offers the settings button.
        waitForText("Go To Settings")
    }
}
