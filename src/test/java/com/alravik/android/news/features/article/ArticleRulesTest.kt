/*
 * Loads articles from the stub content server through loadContent and checks two content rules:
 * which body paragraphs of a story count as listicle items, and which story the more-like-this use
 * case picks from the related-content recommendations. Setup starts the server and configures the
 * app with listicles enabled. The recommendation use case is wired by hand from Retrofit, an
 * OkHttp client and the app's Jackson mapper, reading the server's static files.
 */
package com.alravik.android.news.features.article

import com.alravik.android.subscriptions.configure
import com.alravik.android.news.EuclidApp
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.content.Parser
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.loadContent
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.euclid_repository.IApiEnvironment
import com.alravik.android.euclid_repository.parsely.base.remote.ParseLyApi
import com.alravik.android.euclid_repository.parsely.related.RelatedContentRepository
import com.alravik.android.euclid_repository.parsely.related.RelatedIdsRemoteSource
import com.alravik.android.news.di.ParseLyModule
import com.alravik.android.news.features.article.listicle.Listicle
import com.alravik.android.news.features.article.morelikethis.MoreLikeThisParseLyUseCase
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.stubs.server.ContentServer
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class ArticleRulesTest {
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    private lateinit var server: ContentServer

    @Before
    fun start() {
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        app.configure(server, "listicleConfig" to mapOf("enabled" to true))
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun article(id: String): Article {
        // Holds either the delivered Content or the reported Exception, so one non-null check ends
        // the wait for both outcomes; the cast then fails on an error or on content that is not an
        // article.
        var loaded: Any? = null
        // The callback is expected to arrive through the main looper, which the wait below turns;
        // without turning it, loaded would never be set.
        loadContent(true, id, listener = object : ContentRetrievalListener<Content> {
            override fun onResponse(data: Content) { loaded = data }
            override fun onError(e: Exception) { loaded = e }
        })
        turnMainLooperUntil { loaded != null }
        return loaded as Article
    }

    @Test
    fun aListicleIsAStoryOfTheModularTagWhoseItemsAreTheParagraphsOpeningWithAHeading() {
        val listicle = article("100401")
        // Of three body elements, the first is expected not to be a listicle item and the two
        // after it to be.
        assertEquals(listOf(false, true, true), listicle.bodyElements.map { Listicle.isListicle(listicle, it.value, app) })
        val story = article("100403")
        // The same heading-first markup does not count inside story 100403, so the story itself
        // has to qualify, not just the paragraph.
        assertEquals(false, Listicle.isListicle(story, "<h2>Routes</h2><p>Two new bus routes.</p>", app))
        // A null paragraph gives false rather than an exception.
        assertEquals(false, Listicle.isListicle(listicle, null, app))
    }

    @Test
    fun moreLikeThisIsTheFirstStoryParselyRecommendsOtherThanTheArticle() {
        // The base URL ends in a slash, as Retrofit requires, so recommendation requests resolve
        // under the server's parsely files.
        val parsely = MoreLikeThisParseLyUseCase(RelatedContentRepository(
            RelatedIdsRemoteSource(
                Retrofit.Builder().baseUrl(server.url() + "/files/parsely/").client(OkHttpClient())
                    .addConverterFactory(JacksonConverterFactory.create(Parser.getObjectMapper())).build()
                    .create(ParseLyApi::class.java),
                ParseLyModule.provideParseLyItemRemoteMapper()),
            object : IApiEnvironment {
                override val isProduction = true
                override val hostname = "news.example"
            }))
        // The content API's answers reach the repository on the main looper, which this thread turns.
        val urls = listOf(article("100003").url, article("100001").url)
        // The worker thread writes this and the test reads it after isAlive turns false; seeing
        // the thread end makes its writes visible under the Java memory model.
        var recommended: List<Content?> = emptyList()
        // runBlocking runs on a separate thread because blocking the test thread would stop it
        // from turning the main looper that the content responses need.
        val thread = Thread { recommended = urls.map { runBlocking { parsely(it, "reader-1") } } }
        thread.start()
        turnMainLooperUntil { !thread.isAlive }
        // One result per URL, in URL order; each is expected to be the first recommended story
        // whose id differs from that article's, and a null entry would show as a null id.
        assertEquals(listOf("100201", "100003"), recommended.map { it?.id })
    }
}
