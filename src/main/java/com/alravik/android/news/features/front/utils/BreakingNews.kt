/*
 * Keeps an ordered queue of breaking news articles and publishes the one at its head to collectors
 * of a shared flow. loadBreakingNews refills the queue from the remote data source, and from
 * parsed sample data once debug mode is on. It then sorts the queue and drops any article whose id
 * is in the closed-id cache. removeActiveBreakingNews pops the head, records its id in that cache
 * and persists it to preferences. Each of these two suspend calls then emits the new head, or
 * null.
 */
package com.alravik.android.news.features.front.utils

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.alravik.android.content.news.articles.entities.BreakingNewsArticle
import com.alravik.android.euclid_repository.IPreferencesRepository
import java.util.Comparator
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class BreakingNews(
    private val preferencesRepository: IPreferencesRepository,
    private val dataSource: BreakingNewsRemoteDataSource,
    private val objectMapper: ObjectMapper) {

    private companion object {
        /**
         * Maximum number of recently closed Breaking News article ids kept in the persisted cache.
         */
        const val MAX_CLOSED_BREAKING_NEWS_IDS = 10

        /**
         * JSON array of two sample articles, one with isBreakingNews true and one false;
         * loadMockDataInternal parses it into mockData.
         */
        const val DEBUG_DATA = """
            [
                {
                    "id": "mock1_USAT",
                    "isBreakingNews": true,
                    "associatedAssetId": "73726932007",
                    "associatedUrl": "https://www.news.example/story/sports/golf/pga/2024/05/17/pga-championship-2024-live-updates/73726932007/",
                    "headline": "Test Breaking News Banner",
                    "brief": "Scheffler was detained and booked into a Louisville jail Friday morning following a traffic incident near the entrance of Valhalla Golf Club in what he called \"a big misunderstanding.\"",
                    "expirationDate": "2024-05-17T15:03:17Z"
                },
                {
                    "id": "mock2_USAT",
                    "isBreakingNews": false,
                    "associatedAssetId": "73726932007",
                    "associatedUrl": "https://www.news.example/story/sports/golf/pga/2024/05/17/pga-championship-2024-live-updates/73726932007/",
                    "headline": "Test News Banner",
                    "brief": "Scheffler was detained and booked into a Louisville jail Friday morning following a traffic incident near the entrance of Valhalla Golf Club in what he called \"a big misunderstanding.\"",
                    "expirationDate": "2024-05-17T15:03:17Z"
                }
            ]
        """
    }

    /**
     * Set only by loadDebugBreakingNews and never reset, so sample articles join every later load
     * on this instance.
     */
    private var loadMockData = false
    /**
     * Index 0 is the article currently shown; removeActiveBreakingNews removes it.
     */
    private val breakingArticles = mutableListOf<BreakingNewsArticle>()

    /**
     * The whole list is written back to preferences after each change; ids are appended, so the
     * oldest sits at index 0.
     */
    internal val closedBreakingNewsIds = preferencesRepository.closedBreakingNewsIds.toMutableList() // Must copy from preference
    private val mockData = mutableListOf<BreakingNewsArticle>()
    private fun getNextBreakingNewsArticle(): BreakingNewsArticle? {
        return breakingArticles.getOrNull(0)
    }

    /**
     * Created with no replay, so a collector that subscribes after an emission does not receive
     * that article.
     */
    private val _breakingArticleMutableSharedFlow = MutableSharedFlow<BreakingNewsArticle?>()
    val breakingArticleSharedFlow: SharedFlow<BreakingNewsArticle?> = _breakingArticleMutableSharedFlow.asSharedFlow()

    /**
     * Calling this with an empty queue skips the cache update but still emits, which sends null.
     */
    suspend fun removeActiveBreakingNews() {
        if (breakingArticles.isNotEmpty()) {
            // This will remove the active, displayed breaking news.
            val removed = breakingArticles.removeAt(0)
            // Add its id to the closed recent collection
            val id = removed.id
            // Example: with 10 stored ids, adding an 11th makes the loop below drop index 0,
            // leaving the newest 10.
            closedBreakingNewsIds.add(id)
            // Trim out older ids, if needed
            while (closedBreakingNewsIds.size > MAX_CLOSED_BREAKING_NEWS_IDS) {
                // removes the eldest
                closedBreakingNewsIds.removeAt(0)
            }
            // Sync to preferences
            preferencesRepository.closedBreakingNewsIds = closedBreakingNewsIds
        }

        // Emits the next article, or null when none is left
        _breakingArticleMutableSharedFlow.emit(getNextBreakingNewsArticle())
    }

    /**
     * Replaces the whole queue on every call, so articles from an earlier load do not carry over.
     */
    suspend fun loadBreakingNews() {

        val data = dataSource.loadBreakingNews()

        // Clear preexisting articles and store new data
        breakingArticles.clear()
        breakingArticles.addAll(data)

        if (loadMockData) {
            // Sample articles are appended after the remote ones and sorted together with them.
            breakingArticles.addAll(mockData)
        }

        if (breakingArticles.isNotEmpty()) {
            // Sort if more than one
            if (breakingArticles.size > 1) {
                // Sorting runs before the closed ids are removed; removeIf keeps the sorted order
                // of the remaining articles.
                breakingArticles.sortWith(comparator)
            }
            // Remove all recently closed breaking news
            breakingArticles.removeIf {
                // Articles the user has already closed stay hidden on reloads while their ids
                // remain in the trimmed cache.
                closedBreakingNewsIds.contains(it.id)
            }
        }

        // Emits the next article, or null when none is left
        _breakingArticleMutableSharedFlow.emit(getNextBreakingNewsArticle())
    }

    /**
     * Orders breaking articles before non-breaking ones, then newest first by dateCreated, falling
     * back to dateModified. If either article lacks both dates, it returns 0 and leaves that pair
     * as is.
     */
    private val comparator = object : Comparator<BreakingNewsArticle?> {
        override fun compare(o: BreakingNewsArticle?, t: BreakingNewsArticle?): Int {
            val oDate = o?.dateCreated ?: o?.dateModified
            val tDate = t?.dateCreated ?: t?.dateModified

            // Prioritize isBreakingNews=true
            if (o?.isBreakingNews == true && t?.isBreakingNews != true) {
                return -1
            }

            if (t?.isBreakingNews == true && o?.isBreakingNews != true) {
                return 1
            }

            if (oDate == null || tDate == null) {
                return 0
            }

            // Sort in descending date order
            return when {
                oDate.after(tDate) -> -1
                oDate.before(tDate) -> 1
                else -> 0
            }
        }
    }

    /**
     * Parses the sample JSON only while mockData is empty, so repeated debug calls do not add
     * duplicates.
     */
    private fun loadMockDataInternal() {
        if (mockData.isEmpty()) {
            val data = objectMapper.readValue<List<BreakingNewsArticle>>(
                DEBUG_DATA,
                object : TypeReference<List<BreakingNewsArticle>>() {}
            )
            data?.let {
                mockData.addAll(it)
            }
        }
    }

    /**
     * Nothing is emitted here; the sample articles appear on the next loadBreakingNews call.
     */
    fun loadDebugBreakingNews() {
        // flips toggle for mock data
        loadMockData = true
        // preloads mock data
        loadMockDataInternal()
        val debugDataIds = mockData.map { it.id }
        // Remove mock data Ids from recently closed cache.
        closedBreakingNewsIds.removeAll {
            debugDataIds.contains(it)
        }
        // Un-closing the sample ids lets them show again even after they were dismissed earlier.
        preferencesRepository.closedBreakingNewsIds = closedBreakingNewsIds
    }
}
