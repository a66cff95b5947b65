/*
 * Tests the caught-up use cases and view model without any screen, building each one through its
 * generated factory's newInstance over a string-list preference store. One path freezes a day's
 * ids (the front's story ids, then the most-read ids), saves them, and reads them back the way the
 * view model does on a second open. Another path fetches the most-read posts from the stub server
 * on a day configured for entertainment, and checks that both the entertainment list and the
 * normal list are kept. The last test checks that the view model's sort moves stories already
 * viewed in Realm to the end.
 */
package com.alravik.android.news.features.caught_up

import androidx.test.core.app.ApplicationProvider
import com.alravik.android.content.Parser
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.impl.ContentImpl
import com.alravik.android.content.parsely.ParseLyItem
import com.alravik.android.euclid_repository.tracking.usertracking.RealmDb
import com.alravik.android.content.utils.prefs.PreferencesSourceModule_ProvideStringListPreferenceLocalSourceFactory
import com.alravik.android.euclid_repository.parsely.base.remote.ParseLyApi
import com.alravik.android.euclid_repository.parsely.base.remote.ParseLyItemRemoteMapper
import com.alravik.android.euclid_repository.parsely.topposts.ITopPostRepository
import com.alravik.android.euclid_repository.parsely.topposts.TopPostRepository
import com.alravik.android.news.di.TopPostsModule
import com.alravik.stubs.server.ContentServer
import com.alravik.android.news.features.caught_up.domain.FilterAndFreezeCatchUpIdsUseCase_Factory
import com.alravik.android.news.features.caught_up.domain.FilterCatchUpArticlesUseCase_Factory
import com.alravik.android.news.features.caught_up.domain.GetCatchUpEntertainmentArticlesIdsUseCase_Factory
import com.alravik.android.news.features.caught_up.domain.GetFrozenCatchUpIdsUseCase_Factory
import com.alravik.android.news.features.caught_up.domain.IsACatchUpEntertainmentDayUseCase
import com.alravik.android.news.features.caught_up.domain.IsACatchUpEntertainmentDayUseCase_Factory
import com.alravik.android.news.features.caught_up.domain.SaveFrozenCatchUpIdsUseCase_Factory
import com.alravik.android.news.features.configuration.ApplicationConfigurationImpl
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.features.popular.GetPopularArticleIdsUsecase_Factory
import com.alravik.android.utils.CalendarDateTimeUtilityKt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.nio.file.Paths
import java.util.Calendar
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

@RunWith(RobolectricTestRunner::class)
class CaughtUpDomainTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Dispatchers.Unconfined starts the store's work on the calling thread rather than on a
     * background pool, which keeps these tests on one thread.
     */
    private val preferences = PreferencesSourceModule_ProvideStringListPreferenceLocalSourceFactory
        .provideStringListPreferenceLocalSource(app, Dispatchers.Unconfined)

    /** Parse.ly's most read posts of the site. */
    private val topPosts = object : ITopPostRepository {
        // The order matters: a2 is also one of the front's ids, so it is the case the freeze must
        // not list twice, and p3 comes after the list is full.
        override suspend fun get() = listOf("p1", "a2", "p2", "p3").map { ParseLyItem(it) }
        override suspend fun getSection(section: String) = emptyList<ParseLyItem>()
    }

    private fun isEntertainmentDay(vararg days: String): IsACatchUpEntertainmentDayUseCase {
        // The configuration holds only the days list; with no days given, day 18 is not an
        // entertainment day either, as the first test shows.
        val configuration = ApplicationConfigurationImpl().transform(mapOf("catchUpEntertainment" to mapOf("availableDays" to days.toList())))
        return IsACatchUpEntertainmentDayUseCase_Factory.newInstance(configuration, CalendarDateTimeUtilityKt)
    }

    /**
     * Only the date fields are set on today's calendar, so the time of day stays whatever it is
     * when the test runs.
     */
    private fun day(date: Int) = Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, date) }

    @Test
    fun entertainmentDayIsAConfiguredDayOfTheWeek() {
        val fridays = isEntertainmentDay("friday")
        // Day 18 of the month that day() builds falls on a Friday and day 19 does not, so only the
        // first matches.
        assertTrue(fridays(day(18)))
        assertFalse(fridays(day(19)))
        assertFalse(isEntertainmentDay()(day(18)))
    }

    /**
     * Freezes from front ids a1, a2 and an empty id, then reads the saved lists back through a
     * separate use case, returning both so a test can compare what was saved with what is read.
     */
    private fun freezeAndGet(isEntertainmentDay: IsACatchUpEntertainmentDayUseCase, topPosts: ITopPostRepository = this.topPosts) = runBlocking {
        val frozen = FilterAndFreezeCatchUpIdsUseCase_Factory.newInstance(
            GetPopularArticleIdsUsecase_Factory.newInstance(topPosts),
            GetCatchUpEntertainmentArticlesIdsUseCase_Factory.newInstance(isEntertainmentDay, topPosts),
            FilterCatchUpArticlesUseCase_Factory.newInstance(),
            SaveFrozenCatchUpIdsUseCase_Factory.newInstance(preferences)
        )(4, listOf("a1", "a2", ""))
        frozen to GetFrozenCatchUpIdsUseCase_Factory.newInstance(preferences, isEntertainmentDay)()
    }

    @Test
    fun dayIdsAreTheFrontsStoriesThenTheMostReadAndStayFrozen() {
        val (frozen, again) = freezeAndGet(isEntertainmentDay())
        // Trace: a1 and a2 come from the front, the empty id is dropped, p1 follows, the repeated
        // a2 is skipped, p2 makes four, and p3 is left out.
        assertEquals(listOf("a1", "a2", "p1", "p2"), frozen)
        // current equals the frozen list because no entertainment day is configured, so the normal
        // list is the one in use.
        assertEquals(frozen, again.current)
        assertTrue(again.entertainmentIds.isEmpty())
        // The freeze also stores its time; a value within a minute of now shows it was written by
        // this run.
        assertTrue(System.currentTimeMillis() - PreferencesManager.getCaughtUpFrozenTime(app) < 60_000)

        // The deck's view model reads the same ids on a second open.
        val viewModel = CaughtUpViewModel_Factory.newInstance(GetFrozenCatchUpIdsUseCase_Factory.newInstance(preferences, isEntertainmentDay()))
        viewModel.fetchFrozenCatchUpIdsByType()
        // Idling the main looper lets the fetch deliver its value before the LiveData is read.
        ShadowLooper.idleMainLooper()
        assertEquals(frozen, viewModel.getFrozenIdsLiveData().value!!.current)
    }

    @Test
    fun entertainmentDayDeckIsParselysMostReadEntertainmentStories() {
        // Here the most-read posts come from the stub server's data files under /files/parsely/,
        // not from the in-memory topPosts.
        val server = ContentServer.start(0, Paths.get("stubs/server/data"))
        try {
            val api = Retrofit.Builder().baseUrl(server.url() + "/files/parsely/")
                .addConverterFactory(JacksonConverterFactory.create(Parser.objectMapper)).build().create(ParseLyApi::class.java)
            val parsely = TopPostRepository(TopPostsModule.provideTopPostRemoteSource(api, ParseLyItemRemoteMapper()),
                ApplicationConfigurationImpl().transform(mapOf("fireflyConfig" to mapOf("hostname" to "news.example"))))
            // Listing every day name, lowercased like "friday" above, makes whatever day the test
            // runs an entertainment day.
            val everyDay = isEntertainmentDay(*CalendarDateTimeUtilityKt.days.map { it.lowercase() }.toTypedArray())
            val (frozen, again) = freezeAndGet(everyDay, parsely)
            // On an entertainment day the freeze returns only the entertainment ids, and the stub
            // files give two.
            assertEquals(listOf("109001", "109002"), frozen)
            assertTrue(again.isEntertainment)
            // The normal list is still frozen alongside: the front's a1 and a2, then the stub's
            // most-read 100002 and 100001 in the order the server gives them.
            assertEquals(listOf("a1", "a2", "100002", "100001"), again.normalIds)
            // Read on a day without entertainment, the same frozen lists give the normal deck.
            assertEquals(again.normalIds, runBlocking { GetFrozenCatchUpIdsUseCase_Factory.newInstance(preferences, isEntertainmentDay())() }.current)
        } finally {
            server.stop()
        }
    }

    @Test
    fun deckPutsReadStoriesLastInTheirOrder() {
        // Realm must be set up before trackViewedContent can record views.
        RealmDb.initializeRealmInstance(app)
        val stories = listOf("s1", "s2", "s3", "s4").map {
            // JSON with just an id and a type is enough to build the content objects that this
            // sort takes.
            Parser.objectMapper.readValue("""{"id":"$it","type":"text"}""", ContentImpl::class.java) as Content
        }.toMutableList()
        RealmDb.trackViewedContent("s1")
        RealmDb.trackViewedContent("s3")
        CaughtUpViewModel_Factory.newInstance(GetFrozenCatchUpIdsUseCase_Factory.newInstance(preferences, isEntertainmentDay()))
            .sortContent(stories)
        // s1 and s3 were viewed, so they move after s2 and s4, and each pair keeps its original
        // order.
        assertEquals(listOf("s2", "s4", "s1", "s3"), stories.map { it.id })
    }
}
