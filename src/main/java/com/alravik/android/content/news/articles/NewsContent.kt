/*
 * Keeps process-wide state for news content: a navigation config, compiled promo URL patterns and
 * a Retrofit service that is built lazily. Navigation is read either at once through getNavigation
 * or by download through loadNav. Both paths end in parseRawNav, which stores navConfig and sets
 * the flags that make later getNavigation calls return the stored value. Network calls come in two
 * forms. Suspend functions run on dispatcher and return a Result. Callback forms go through
 * maybeAddCancelableMainThreadRequest with ContentRetriever's initializer and its last request.
 * setNavConfigUrl must be called before loadNav.
 */
package com.alravik.android.content.news.articles

import android.content.Context
import android.util.Log

import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.Parser
import com.alravik.android.content.Transformer
import com.alravik.android.content.nav.entities.Navigation
import com.alravik.android.content.nav.impl.NavigationImpl
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.NewsletterPublicationResponse
import com.alravik.android.content.news.articles.entities.TaboolaRecommendation
import com.alravik.android.content.news.articles.impl.ArticleImpl
import com.alravik.android.content.news.articles.impl.ContentAnnotation
import com.alravik.android.content.news.articles.impl.NewsLettersResponse
import com.alravik.android.content.news.articles.impl.NewsletterSubscriptionRequest
import com.alravik.android.content.utils.prefs.PreferencesManager
import com.alravik.android.core_networking.CachingRetrofitRequest
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.exceptions.InvalidEntityException
import com.alravik.android.utils.CancelableFutureTask
import com.alravik.android.utils.maybeAddCancelableMainThreadRequest

import java.io.File
import java.util.concurrent.Future
import java.util.regex.Pattern

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

object NewsContent {
    /**
     * Reading this before a parse or setNavConfig throws UninitializedPropertyAccessException.
     * setNavConfig does not set navConfigInitialized, so a later getNavigation still reads and
     * parses the stored copy once, replacing the value set here.
     */
    private lateinit var navConfig: com.alravik.android.content.nav.entities.Navigation
    private var navConfigUrl: String? = null
    private var navConfigInitialized = false
    private var rawConfigLoaded = false
    private val IN_DEPTH_PATH = "/in-depth/"

    /**
     * Stays null until setPromoUrlPatterns is called. While it is null, isPromoContent returns
     * false for every URL.
     */
    private var promoUrlPatterns: Array<Pattern?>? = null

    // Use Dispatchers.IO
    var dispatcher: CoroutineDispatcher = Dispatchers.IO

    @JvmStatic
    fun init() {
        Parser.addAnnotation(
            Content::class.java,
            ContentAnnotation::class.java
        )
    }

    @JvmStatic
    fun setPromoUrlPatterns(patterns: Array<String>) {
        // Each call replaces any earlier set. Each string is compiled in the same order into a
        // fresh array of the same size.
        promoUrlPatterns = arrayOfNulls(patterns.size)
        for (i in promoUrlPatterns!!.indices) {
            promoUrlPatterns!![i] = Pattern.compile(patterns[i])
        }
    }

    @JvmStatic
    fun isPromoContent(url: String?): Boolean {
        if (url != null && promoUrlPatterns != null) {
            for (promoUrlPattern in promoUrlPatterns!!) {
                val matcher = promoUrlPattern!!.matcher(url)
                if (matcher.find()) {
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun isInDepthContent(url: String?): Boolean {
        return if (url != null) {
            val pattern = Pattern.compile(IN_DEPTH_PATH)
            val matcher = pattern.matcher(url)
            matcher.find()
        } else {
            false
        }
    }

    @JvmStatic
    fun createPromo(
        url: String?,
        shortHeadline: String?,
        assetId: String?
    ): Article {
        return ArticleImpl(url, shortHeadline, assetId)
    }

    @JvmStatic
    val navConfigFileName: String
        get() = "/nav_config.js"

    private lateinit var newsContentService: NewsContentService
    private var newsContentServiceInitialized = false

    interface NewsContentService {
        @GET
        suspend fun loadTaboolaRecommendation(
            @Url url: String,
            @HeaderMap headers: Map<String, String>
        ): Response<TaboolaRecommendation>

        @GET
        suspend fun invokeTaboolaAction(
            @Url url: String,
            @HeaderMap headers: Map<String, String>
        ): Response<Void>

        @POST
        suspend fun subscribe(
            @Url url: String,
            @HeaderMap headers: Map<String, String>,
            @Body subscriptionRequest: Any?
        ): Response<NewsletterPublicationResponse>

        @GET
        suspend fun loadNewsLetters(@Url url: String): Response<NewsLettersResponse>

        @GET
        fun loadTaboolaRecommendationJava(
            @Url url: String?,
            @HeaderMap headers: Map<String, String>
        ): Call<TaboolaRecommendation>

        @GET
        fun invokeTaboolaActionJava(
            @Url url: String,
            @HeaderMap headers: Map<String, String>
        ): Call<Void>
    }

    /**
     * Builds the service once from the Context-based Retrofit instance. Later calls see the flag
     * and return without rebuilding. The flag is a plain boolean with no lock.
     */
    internal fun initNewsContentService(context: Context) {
        if (!newsContentServiceInitialized) {
            newsContentService = ContentRetriever.getRetrofitInstance(context)
                .create(NewsContentService::class.java)
            newsContentServiceInitialized = true
        }
    }

    /**
     * Used when initNewsContentService has not run, as on the callback paths. It asks
     * ContentRetriever for its Retrofit without a Context.
     */
    private fun getNewsContentService(): NewsContentService {
        if (!newsContentServiceInitialized) {
            newsContentService = ContentRetriever.getRetrofit()
                .create(NewsContentService::class.java)
            newsContentServiceInitialized = true
        }
        return newsContentService
    }

    @JvmStatic
    @JvmOverloads
    fun getNavigation(
        context: Context,
        resId: Int,
        navigationTransformer: Transformer<Navigation, Navigation>? = null
    ): Navigation {
        // This overload always passes true for useCache.
        return getNavigation(context, resId, navigationTransformer, true)
    }

    @JvmStatic
    @JvmOverloads
    fun loadNav(
        context: Context,
        listener: ContentRetrievalListener<Navigation>,
        resId: Int,
        navigationTransformer: Transformer<Navigation, Navigation>? = null
    ): CancelableRequest? {
        val file = navConfigFileName

        // The wrapper receives the absolute path of the cached nav file, so a parse failure can
        // delete exactly that file.
        val wrapper = ListenerWrapper(listener, File(context.filesDir, file).path, navigationTransformer)

        // navConfigUrl!! throws NullPointerException if setNavConfigUrl was never called or was
        // given null. The unchecked cast lets the map-typed wrapper be handed to loadUntyped.
        return ContentRetriever.loadUntyped(
            navConfigUrl!!,
            file,
            wrapper as ContentRetrievalListener<Map<String, Any?>?>
        )
    }

    @JvmStatic
    @Throws(InvalidEntityException::class)
    fun getNavigation(context: Context, resId: Int, navigationTransformer: Transformer<Navigation, Navigation>?, useCache: Boolean): Navigation {
        // After one successful parse, every later call returns the stored config without reading
        // again, whatever resId or transformer is passed.
        if (!navConfigInitialized) {

            val rawNav = ContentRetriever.getUntyped(context, navConfigFileName, resId)

            // A null raw map becomes InvalidEntityException before parsing, leaving the earlier
            // state as it was.
            parseRawNav(rawNav ?: throw InvalidEntityException("Navigation could not be read"), navigationTransformer)
        }

        return navConfig
    }

    /**
     * Adapts the untyped map listener that ContentRetriever calls into a Navigation listener. It
     * parses each response through parseRawNav and passes results and errors to innerListener when
     * that is not null.
     */
    private class ListenerWrapper(
        var innerListener: ContentRetrievalListener<Navigation>?,
        var filename: String?,
        var navigationTransformer: Transformer<Navigation, Navigation>?
    ) : ContentRetrievalListener<Map<String, Any?>> {
        /**
         * A parse failure deletes the cached copy at [filename], its path in the app's files, so a
         * bad download is not served again, and then reports the error. A delete failure is only
         * logged and never hides the parse error.
         */
        override fun onResponse(data: Map<String, Any?>) {
            try {
                parseRawNav(data, navigationTransformer)
                if (innerListener != null) {
                    innerListener!!.onResponse(navConfig)
                }
            } catch (ex: InvalidEntityException) {
                if (filename != null) {
                    if (!File(filename!!).delete()) {
                        Log.d(
                            "ApplicationConfig",
                            "Failed to delete local file after parse error"
                        )
                    }
                }
                if (innerListener != null) {
                    innerListener!!.onError(ex)
                }
            }
        }

        /**
         * Download errors are forwarded unchanged. Unlike a parse failure, they leave any cached
         * file in place.
         */
        override fun onError(e: Exception) {
            if (innerListener != null) {
                innerListener!!.onError(e)
            }
        }
    }

    @JvmStatic
    fun setNavConfigUrl(nav: String?) {
        navConfigUrl = nav
    }

    @JvmStatic
    fun setNavConfig(config: Navigation) {
        navConfig = config
    }

    @Throws(InvalidEntityException::class)
    private fun parseRawNav(rawNav: Map<String, Any?>, navigationTransformer: Transformer<Navigation, Navigation>?) {
        // Jackson's convertValue reports a shape mismatch as IllegalArgumentException. That is
        // turned into InvalidEntityException before anything is stored, so a failed parse keeps
        // the previous navConfig and flags.
        var nav: Navigation = try {
            Parser.objectMapper.convertValue(
                rawNav,
                NavigationImpl::class.java
            )
        } catch (ex: IllegalArgumentException) {
            throw InvalidEntityException("Navigation could not be parsed")
        }

        // The transformer runs before storing, so getNavigation callers and loadNav listeners both
        // receive the transformed navigation.
        if (navigationTransformer != null) {
            nav = navigationTransformer.transform(nav)
        }

        // These assignments happen only after parsing and transforming succeed, so the flags never
        // mark a config that failed.
        navConfig = nav
        rawConfigLoaded = true
        navConfigInitialized = true
    }

    @JvmStatic
    fun getContentFile(path: String): Array<Any> {
        // The !! turns a missing cache entry at path into NullPointerException rather than an
        // empty array.
        return ContentRetriever.getCachedObject(
            path,
            Array<Any>::class.java
        )!!
    }

    @JvmStatic
    fun putContentFile(
        path: String?,
        contents: Array<Content>?,
        writeToDisk: Boolean
    ) {
        // A null path or null contents throws NullPointerException before the cache is touched.
        ContentRetriever.putCachedObject(path!!, contents!!, writeToDisk)
    }

    @JvmStatic
    fun saveAssetIds(context: Context?, assetIds: List<String?>?) {
        PreferencesManager.setSavedArticleIds(context, assetIds)
    }

    @JvmStatic
    fun getAssetIds(context: Context?): List<String> {
        return PreferencesManager.getSavedArticleIds(context)
    }

    // === Coroutine Implementation ===

    suspend fun loadTaboolaRecommendation(context: Context?, url: String?): Result<TaboolaRecommendation> =
        withContext(dispatcher) {
            // runCatching turns every throw into a failed Result, including the !! checks and
            // HttpException. A null context or url is therefore a failure, not a crash.
            runCatching {
                initNewsContentService(context!!)
                val response = getNewsContentService().loadTaboolaRecommendation(
                    url!!,
                    ContentRetriever.CachePolicy.PREFER_FRESH.getRequestHeaders(1740000L / 1000)
                )
                // A non-success response has a null body, so it becomes HttpException. A
                // successful response with no body is also reported as HttpException.
                response.body() ?: throw HttpException(response)
            }
        }

    suspend fun invokeTaboolaAction(context: Context?, url: String?): Result<Void?> =
        withContext(dispatcher) {
            runCatching {
                initNewsContentService(context!!)
                val response = getNewsContentService().invokeTaboolaAction(
                    url!!,
                    ContentRetriever.CachePolicy.UNCACHED.getRequestHeaders(0)
                )
                // A Void body is always null, so success is judged by the status code. Success
                // returns a Result that holds null.
                if (!response.isSuccessful) {
                    throw HttpException(response)
                }
                response.body()
            }
        }

    suspend fun subscribeToNewsLetter(
        context: Context?,
        url: String?,
        subscriptionRequest: NewsletterSubscriptionRequest?
    ): Result<NewsletterPublicationResponse> = withContext(dispatcher) {
        runCatching {
            initNewsContentService(context!!)
            val response = getNewsContentService().subscribe(
                url!!,
                ContentRetriever.CachePolicy.UNCACHED.getRequestHeaders(0),
                subscriptionRequest
            )
            // As with the other calls, a missing body, including on error statuses, becomes a
            // failed Result carrying HttpException.
            response.body() ?: throw HttpException(response)
        }
    }

    suspend fun loadNewsLetters(context: Context?, url: String?): Result<NewsLettersResponse> =
        withContext(dispatcher) {
            runCatching {
                initNewsContentService(context!!)
                // This request passes no header map, unlike the other suspend calls.
                val response = getNewsContentService().loadNewsLetters(url!!)
                response.body() ?: throw HttpException(response)
            }
        }

    // === Callback-based requests ===

    private fun loadTaboolaRecommendationInternal(
        url: String?,
        listener: ContentRetrievalListener<TaboolaRecommendation>?
    ): CancelableRequest? {
        // The call is created before url is checked. A null url then fails with
        // NullPointerException at url!! when the builder is created.
        val call = getNewsContentService().loadTaboolaRecommendationJava(
            url,
            ContentRetriever.CachePolicy.PREFER_FRESH.getRequestHeaders(
                1740000L / 1000
            )
        )

        // The url serves as the request key for CachingRetrofitRequest. Caching uses the
        // PREFER_FRESH policy, the same one that produced the request headers.
        val request = CachingRetrofitRequest.BasicBuilder<TaboolaRecommendation>(url!!, call)
            .withCaching(
                ContentRetriever.CachePolicy.PREFER_FRESH,
                1740000L
            )
            .withListener(listener)
            .build()

        return request.submit()
    }

    @JvmStatic
    fun loadTaboolaRecommendation(
        url: String,
        listener: ContentRetrievalListener<TaboolaRecommendation>?
    ): CancelableRequest? {

        // The block that builds and submits the request is passed along with the Retrofit
        // initializer future and the previous lastRequest. The value returned is what the caller
        // gets.
        val lastReq = maybeAddCancelableMainThreadRequest(
            ContentRetriever.retrofitInitializer as Future<Any>,
            ContentRetriever.lastRequest as Future<*>?
        ) {
            loadTaboolaRecommendationInternal(
                url, listener
            )
        }

        // Only a CancelableFutureTask result is kept as ContentRetriever.lastRequest. Any other
        // result clears it to null.
        ContentRetriever.lastRequest = if (lastReq is CancelableFutureTask) lastReq else null

        return lastReq
    }

    @JvmStatic
    fun invokeTaboolaAction(url: String): CancelableRequest? {

        val lastReq = maybeAddCancelableMainThreadRequest(
            ContentRetriever.retrofitInitializer as Future<Any>,
            ContentRetriever.lastRequest as Future<*>?
        ) {
            invokeTaboolaActionInternal(
                url
            )
        }

        // The same bookkeeping as for recommendations: only a CancelableFutureTask is kept as
        // lastRequest, otherwise it is set to null.
        ContentRetriever.lastRequest = if (lastReq is CancelableFutureTask) lastReq else null

        return lastReq
    }

    private fun invokeTaboolaActionInternal(url: String): CancelableRequest? {
        val call = getNewsContentService().invokeTaboolaActionJava(
            url,
            ContentRetriever.CachePolicy.UNCACHED.getRequestHeaders(0)
        )

        // No listener is attached, so the outcome of the action is not reported to the caller.
        // UNCACHED with 0 matches the headers given to the call.
        val request = CachingRetrofitRequest.BasicBuilder<Void>(url, call)
            .withCaching(ContentRetriever.CachePolicy.UNCACHED, 0)
            .build()

        return request.submit()
    }
}
