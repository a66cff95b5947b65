/*
 * Drives NewsLetterViewModel.subscribe against a local ContentServer. The interceptor object below
 * rewrites requests for the configured newsletter service onto the server. It is a singleton whose
 * from and to are set before Retrofit is built with test interceptors on. After the answer arrives
 * and saveStatus runs, several things must hold: the subscribe request was sent, the view model
 * holds the next newsletter, and the email and list code are saved in preferences.
 */
package com.alravik.android.news.features.front

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.configuration.impl.NewsLetterConfig
import com.alravik.android.content.news.articles.entities.NewsletterPublicationResponse
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.news.R
import com.alravik.android.news.features.front.modules.newsletter.NewsLetterViewModel
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.stubs.server.ContentServer
import okhttp3.Interceptor
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.nio.file.Paths

/** A package with no classes: listing it gives this class a sandbox, and an HTTP client, of its own. */
private const val SANDBOX = "com.alravik.android.news.features.front.newsletter.sandbox"

/** Sends the requests for the newsletter service (on the config server) to the stand-in server. */
private object ToStandInServer : Interceptor {
    /**
     * Both start empty; then from + "/" is just "/", which no full URL starts with, so nothing is
     * rewritten until they are set.
     */
    var from = ""
    var to = ""

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.toString()
        // The slash after from keeps a host that merely begins with the same text from matching.
        if (!url.startsWith("$from/")) return chain.proceed(request)
        // Keeps the path and query, so from + "/newsletters/subscribe" becomes to +
        // "/newsletters/subscribe".
        return chain.proceed(request.newBuilder().url(to + url.removePrefix(from)).build())
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [SANDBOX])
class NewsLetterSignUpTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun signingUpSubscribesTheEmailAndOffersTheNextNewsletter() {
        val server = ContentServer.start(0, Paths.get("stubs/server/data"))
        try {
            // trimEnd drops any trailing slash from the resource, so the prefix check above adds
            // exactly one.
            ToStandInServer.from = app.getString(R.string.config_server_url).trimEnd('/')
            ToStandInServer.to = server.url()
            // The interceptor is registered before initRetrofit, which builds the client that uses
            // it.
            ContentRetriever.useTestInterceptors = true
            ContentRetriever.addTestInterceptor(ToStandInServer)
            ContentRetriever.initRetrofit(app)

            val daily = NewsLetterConfig(title = "Daily Briefing", listCode = "daily-briefing")
            val sports = NewsLetterConfig(title = "Sports Extra", listCode = "sports-extra")
            // sports is the only other newsletter, so after saving, the module's config should
            // become it.
            val module = NewsLetterViewModel(app, daily, mutableListOf(sports))
            var answered = false
            // saveStatus runs only on success, and an error is rethrown rather than ignored.
            module.subscribe("reader@example.com", app, object : ContentRetrievalListener<NewsletterPublicationResponse> {
                override fun onResponse(data: NewsletterPublicationResponse) {
                    module.saveStatus(app)
                    answered = true
                }

                override fun onError(e: Exception) = throw e
            })
            turnMainLooperUntil { answered }

            assertTrue(server.requests().any { it.startsWith("POST /newsletters/subscribe") })
            assertEquals(sports, module.config)
            assertEquals("reader@example.com", PreferencesManager.getNewsletterEmail(app))
            // Subscriptions are stored as one comma-separated string of list codes.
            assertTrue(PreferencesManager.getNewsLetterSubscriptions(app).split(",").contains("daily-briefing"))
        } finally {
            server.stop()
        }
    }
}
