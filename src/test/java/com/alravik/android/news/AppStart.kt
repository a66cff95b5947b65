/*
 * Starts the app once as a run, not as a test. The server is bound to the fixed port 8080 and
 * always stopped in finally, even if the launch, the wait or the drawing throws. After the launch,
 * the main looper is turned until no HTTP work remains, so the printed screen, configuration and
 * access reflect the finished start. The final screen's window is then drawn into a bitmap and
 * written out.
 */
package com.alravik.android.news

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.subscriptions.httpIdle
import com.alravik.android.subscriptions.launchFromLauncher
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.stubs.server.ContentServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.nio.file.Paths

/**
 * The app's start under Robolectric, the Android host here, as Android starts it: the stand-in
 * server on this machine's port 8080 (where the app's settings point), the Application the manifest
 * names, the app's content providers, then the launcher activity the manifest names. It follows the
 * launch from screen to screen, through onboarding as a reader would, prints the screen it leads to,
 * the configuration it runs on and the reader's access, and saves a picture of it as
 * target/start-screen.png. The README's start command runs it; its
 * name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppStart {

    @Test
    fun start() {
        // A fixed port, unlike the tests' port 0, so this run fails to start if anything else
        // already holds 8080.
        val server = ContentServer.start(8080, Paths.get("stubs/server/data"))
        try {
            val app = ApplicationProvider.getApplicationContext<Application>()
            val screen = app.launchFromLauncher()
            // Waits until no HTTP calls are outstanding, so the screen the launch settles on, not
            // an early one, is read below.
            turnMainLooperUntil { httpIdle() }
            println("The app shows ${screen.get().javaClass.simpleName}: ${screen.get().title}")
            // Reports " (served)" only if the remote configuration was loaded; otherwise the app
            // is running on its bundled configuration.
            println("Its configuration: ${ApplicationConfiguration.getAppConfig(app).publicationName}" +
                (if (ApplicationConfiguration.isRemoteConfigLoaded()) " (served)" else " (bundled)") +
                "; a reader signed in: ${SubscriptionManager.isLoggedIn(app)}, with access: ${SubscriptionManager.hasAccess(app)}")
            save(screen.get(), File("target/start-screen.png"))
        } finally {
            server.stop()
        }
    }

    private fun save(screen: Activity, file: File) {
        val view = screen.window.decorView
        // The size comes from the decor view's laid-out size; a width or height of 0 makes
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // NATIVE graphics mode is what makes this draw produce real pixels rather than a blank
        // bitmap.
        view.draw(Canvas(bitmap))
        // PNG is lossless, so the quality of 100 does not change the output; the target directory
        // must already exist, or opening the stream fails.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${file.path}")
    }
}
