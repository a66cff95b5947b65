/*
 * Builds the phone and tablet article view models directly from articles loaded off the stub
 * server and checks the item lists they produce: paragraph and asset order, item view types,
 * listicle dividers, the blocking paywall and the more-like-this item. Setup starts subscriptions
 * against the server and turns on listicles and an asset paywall with one visible paragraph. The
 * view models are given an unconfined dispatcher, and the tests read articleItems straight after
 * construction.
 */
package com.alravik.android.news.features.article

import com.alravik.android.subscriptions.configure
import com.alravik.android.news.EuclidApp
import androidx.activity.ComponentActivity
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
import com.alravik.android.news.features.article.listicle.ListicleDividerArticleItem
import com.alravik.android.news.features.article.morelikethis.MoreLikeThisItemParseLyItem
import com.alravik.android.news.features.article.morelikethis.MoreLikeThisParseLyUseCase
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.subscriptions.startSubscriptions
import com.alravik.android.subscriptions.turnMainLooperUntil
import com.alravik.stubs.server.ContentServer
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class ArticleViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<EuclidApp>()
    private lateinit var server: ContentServer

    @Before
    fun start() {
        server = ContentServer.start(0, Paths.get("stubs/server/data"))
        app.startSubscriptions(server)
        app.configure(server, "listicleConfig" to mapOf("enabled" to true),
            "fireflyConfig" to mapOf("paywallMode" to "asset", "numberOfVisibleParagraphs" to 1))
    }

    @After
    fun stop() {
        SubscriptionManager.disable()
        server.stop()
    }

    private fun article(id: String): Article {
        // Same wait as elsewhere: loaded holds the content or the error, and the cast fails if it
        // is not an article.
        var loaded: Any? = null
        loadContent(true, id, listener = object : ContentRetrievalListener<Content> {
            override fun onResponse(data: Content) { loaded = data }
            override fun onError(e: Exception) { loaded = e }
        })
        turnMainLooperUntil { loaded != null }
        return loaded as Article
    }

    /** Parse.ly's recommendations, from the server's parsely/related. */
    private fun parsely() = MoreLikeThisParseLyUseCase(RelatedContentRepository(
        RelatedIdsRemoteSource(
            Retrofit.Builder().baseUrl(server.url() + "/files/parsely/").client(OkHttpClient())
                .addConverterFactory(JacksonConverterFactory.create(Parser.getObjectMapper())).build()
                .create(ParseLyApi::class.java),
            ParseLyModule.provideParseLyItemRemoteMapper()),
        object : IApiEnvironment {
            override val isProduction = true
            override val hostname = "news.example"
        }))

    /** The phone rows of [article] for a reader the meter lets through, or one past it. */
    private fun phone(article: Article, withinMeter: Boolean) =
        PhoneArticleViewModel(article, emptyList(), app, withinMeter, false, null, parsely(), Dispatchers.Unconfined).articleItems

    /**
     * Only text items with non-empty text, so empty text items are left out of every comparison.
     */
    private fun texts(items: List<ArticleViewModel.ArticleItem>) =
        items.filterIsInstance<PhoneArticleViewModel.TextItem>().map { it.text }.filter { it.isNotEmpty() }

    @Test
    fun anArticleIsLaidOutInParagraphsAndAssetsWithAdsBetweenOnPhoneAndInChunksOnTablet() {
        val article = article("100403")
        // Paragraph values in body order; the phone's non-empty text items must equal exactly
        // these, so no paragraph may be merged, split or dropped.
        val paragraphs = article.bodyElements.filter { it.type.name == "TEXT" }.map { it.value }
        val phone = phone(article, true)
        assertEquals(paragraphs, texts(phone))
        // The asset items must appear in this order, one for each of the two embedded assets.
        assertEquals(listOf("100102", "100301"), phone.filterIsInstance<PhoneArticleViewModel.AssetItem>().map { it.asset.id })
        // The first six item view types are pinned as raw numbers; adding or reordering a row type
        // at the top of the article changes this list.
        assertEquals(listOf(103, 101, 104, 103, 102, 4), phone.take(6).map { it.itemViewType })
        // Types 12 and 13 must not appear anywhere in this article's items.
        assertTrue(phone.none { it.itemViewType == 12 || it.itemViewType == 13 })

        // Same arguments as the phone model; the tablet model groups the body into chunks instead.
        val tablet = TabletArticleViewModel(article, emptyList(), app, true, false, null, parsely(), Dispatchers.Unconfined).articleItems
        val chunks = tablet.filterIsInstance<TabletArticleViewModel.BodyItem>().map { it.bodyChunk }
        // A chunk holding a single asset exposes it as singleAsset, and these are expected in the
        // same order as the phone's asset items.
        assertEquals(listOf("100102", "100301"), chunks.filter { it.isSingleAssetChunk }.map { it.singleAsset.id })
        // Text chunks are joined with a bar so that the assertion message shows chunk boundaries;
        // each paragraph only has to appear somewhere in the joined text.
        val text = chunks.filterNot { it.isSingleAssetChunk }.joinToString("|") { it.text.toString() }
        assertTrue(text, text.contains("Fares stay the same, the council decided. See the new routes.") && text.contains("Two new bus routes start in May."))
    }

    @Test
    fun aPremiumArticleShowsItsVisibleParagraphsThenTheBlockingPaywallToASignedOutReader() {
        val article = article("100402")
        val phone = phone(article, false)
        // Past the meter only the first body element is shown as text, which matches one visible
        // paragraph in the configuration.
        assertEquals(listOf(article.bodyElements[0].value), texts(phone))
        val paywall = phone.filterIsInstance<ArticleViewModel.BlockingPaywallItem>().single()
        assertTrue(paywall.isPremiumBlock)
        // The paywall carries the next body element's raw value as its hidden paragraph.
        assertEquals(article.bodyElements[1].value, paywall.hiddenParagraphValue)
    }

    @Test
    fun aListicleHasADividerBeforeEachOfItsItems() {
        // Keeps the non-empty text items and the divider, which is matched by identity because it
        // is a single shared instance.
        val phone = phone(article("100401"), true).filter { it is PhoneArticleViewModel.TextItem && it.text.isNotEmpty() || it === ListicleDividerArticleItem }
        // 103 is the text item's type and 30 the divider's, so the first paragraph has no divider
        // and each later item has one before it.
        assertEquals(listOf(103, 30, 103, 30, 103), phone.map { it.itemViewType })
    }

    @Test
    fun moreLikeThisIsTheFirstStoryParselyRecommendsOtherThanTheArticle() {
        // load takes an activity, so a ComponentActivity is built and set up first.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val item = MoreLikeThisItemParseLyItem(article("100003").url, parsely(), Dispatchers.Unconfined)
        item.load(activity)
        // The looper is turned until recommendedContent is set, which means a load that never sets
        // it makes this wait run on.
        turnMainLooperUntil { item.recommendedContent != null }
        assertEquals("100201", item.recommendedContent!!.id)
    }
}
