/*
 * Loads news content from the content API. Each loader builds a URL from the pattern, key and site
 * code set by initContentApiService, sends it through ContentApiRequest on the shared OkHttp
 * client, and delivers the parsed result to a ContentRetrievalListener. Loaders that need more
 * than one call chain listeners: hydrators fetch child assets, RawAssetsRetriever gathers several
 * answers back into request order, and adapters filter results or move callbacks to the main
 * thread with invokeCallback. Module state is the URL settings and the two search cursors;
 * initContentApiService has to run first, or contentApiUrl throws IllegalStateException.
 */
package com.alravik.android.content.news.articles

import android.content.Context
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.Parser
import com.alravik.android.content.Transformer
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.impl.AssetImpl
import com.alravik.android.content.news.articles.impl.ContentFeedImpl
import com.alravik.android.content.news.articles.impl.ContentImpl
import com.alravik.android.content.news.articles.impl.contentapi.RawContentWrapper
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.core_networking.RootContentApiRequest
import com.fasterxml.jackson.databind.JavaType
import okhttp3.Call
import okhttp3.Request
import java.net.URLEncoder

// The content API: a URL pattern whose %s is the request path (assets/<id>, fronts/<name>,
// search, exclusions/<id>), answered in the envelope that RootContentApiRequest reads.

private var contentApiUrlPattern: String? = null
/**
 * Null until initContentApiService runs; a null key is left out of the query rather than sent
 * empty.
 */
private var contentApiKey: String? = null
/**
 * Written only by initContentApiService, and read by defaultSiteCode, getDefaultSiteCode and
 * determineSiteCode.
 */
private var contentApiSiteCode: String = ""

/** The site code of the app's own publication, from the app configuration. */
@get:JvmName("defaultSiteCodeValue")
val defaultSiteCode: String
    get() = contentApiSiteCode

/**
 * Java sees the property's getter as defaultSiteCodeValue because of JvmName, which leaves the
 * getDefaultSiteCode signature free for this function.
 */
fun getDefaultSiteCode(): String = contentApiSiteCode

/** The content types a search asks for when the caller names none. */
val DEFAULT_CONTENT_TYPES: List<String> = listOf(
    Content.ContentType.TEXT.canonicalName,
    Content.ContentType.VIDEO.canonicalName,
    Content.ContentType.PHOTOS.canonicalName
)

/**
 * The same list instance under a second name.
 */
val defaultContentTypes: List<String> = DEFAULT_CONTENT_TYPES

/** The site to ask the content API for: the given one, or the app's own when none is given. */
fun determineSiteCode(siteCode: String?): String = if (siteCode.isNullOrBlank()) contentApiSiteCode else siteCode

/**
 * Points the content API at [urlPattern] for [siteCode], registers the entity types with the parser
 * and starts the HTTP client if nothing has yet.
 */
fun initContentApiService(context: Context, urlPattern: String, apiKey: String, siteCode: String) {
    contentApiUrlPattern = urlPattern
    contentApiKey = apiKey
    contentApiSiteCode = siteCode
    NewsContent.init()
    // A second init replaces the URL pattern, key and site code but keeps the HTTP client that is
    // already built.
    if (ContentRetriever.retrofitInitializer == null) ContentRetriever.initRetrofit(context)
}

/**
 * Example: path "assets/42", key "k", site "abc" and query {"ids" to "1,2"} give the pattern with
 * %s replaced by assets/42, followed by ?api_key=k&siteCode=abc&ids=1%2C2. Query entries come
 * after the two fixed ones, and a query key named siteCode or api_key replaces the fixed value in
 * its place.
 */
internal fun contentApiUrl(path: String, siteCode: String?, query: Map<String, String?> = emptyMap()): String {
    val pattern = contentApiUrlPattern ?: throw IllegalStateException("initContentApiService was not called")
    val params = mapOf("api_key" to contentApiKey, "siteCode" to determineSiteCode(siteCode)) + query
    // Only query values are URL-encoded; the path goes into the pattern as given. Null values,
    // such as an unset cursor, are dropped before encoding, which would fail on null.
    return String.format(pattern, path) + "?" + params.filterValues { it != null }
        .map { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.joinToString("&")
}

/** Runs [action] on the main thread when [mainThread] is set, else at once on this thread. */
fun invokeCallback(mainThread: Boolean, action: () -> Unit) {
    // post queues the action, so on the main-thread path it runs after invokeCallback returns;
    // otherwise it runs before invokeCallback returns.
    if (mainThread) ContentRetriever.mainThreadHandler.post(action) else action()
}

/**
 * A content API request parsed into [type] (through [intermediate] and a transformer), with the
 * caching of [RootContentApiRequest], on the shared OkHttp client.
 */
internal class ContentApiRequest<I : Any, T : Any>(
    private val url: String,
    cachePolicy: ContentRetriever.CachePolicy,
    cacheLifetime: Long,
    intermediate: Class<I>,
    type: Class<T>,
    listener: ContentRetrievalListener<T>?,
    transformer: Transformer<I, T>? = null,
    private val javaType: JavaType? = null
) : RootContentApiRequest<I, T>(url, cachePolicy, cacheLifetime, intermediate, type, listener, transformer) {
    /**
     * The OkHttp call, null until networkRequest runs; cancel reaches the network only once it is
     * set.
     */
    private var call: Call? = null
    /**
     * The lifetime as given; cacheLifetime() divides it by 1000 for the policy's headers, so
     * 300000 becomes 300.
     */
    private val requestedLifetime = cacheLifetime

    override fun networkRequest() {
        val request = Request.Builder().url(url)
        // header() replaces any earlier value of the same name, so each of the policy's headers is
        // set once; addHeader below appends, which leaves both Cache-Control values in place.
        cachePolicy.getRequestHeaders(cacheLifetime()).forEach { (name, value) -> request.header(name, value) }
        // A policy that doesn't read the cache (a refresh) asks the server again; the answer is still cached.
        if (!cachePolicy.readCache()) request.addHeader("Cache-Control", "no-cache")
        // When no client exists yet, getRetrofit() is called for the client it builds;
        // okHttpClient is then read, and !! throws if it is still null.
        val client = ContentRetriever.okHttpClient ?: run {
            ContentRetriever.getRetrofit()
            ContentRetriever.okHttpClient!!
        }
        // enqueue runs the call on OkHttp's threads and reports back to this object; keeping the
        // call lets cancel() stop it.
        call = client.newCall(request.build()).also { it.enqueue(this) }
    }

    /**
     * A policy that doesn't read the cache gets a lifetime of 0 for its headers.
     */
    private fun cacheLifetime() = if (cachePolicy.readCache()) requestedLifetime / 1000 else 0L

    override fun handleSuccess(result: Any) {
        // Without a JavaType, the answer goes to the base class's parseResponse with the Class it
        // was given.
        if (javaType == null) {
            parseResponse(result)
            return
        }
        // A Class such as List::class.java can't name its element type, so generic results are
        // converted here with javaType on the base class's executor, for example into
        // List<ContentImpl>. The canceled check comes after the conversion, so a cancel during it
        // suppresses onResponse; a conversion failure goes to handleFailure instead.
        executor.submit {
            try {
                val parsed: T = mapper.convertValue(result, javaType)
                if (!canceled) listener?.onResponse(parsed)
            } catch (e: Exception) {
                handleFailure(e)
            }
        }
    }

    override fun cancel() {
        // super.cancel() runs first, then the OkHttp call is canceled if one has started.
        super.cancel()
        call?.cancel()
    }
}

// ---- single assets and content --------------------------------------------------------------

/**
 * Loads one asset; galleries, articles and lists get their child assets too, as [AssetHydrator]
 * decides.
 */
fun loadAsset(
    isProd: Boolean,
    id: String,
    siteCode: String,
    caching: ContentRetriever.CachePolicy,
    cacheTime: Long,
    mainThreadCallback: Boolean,
    includeGallerySlides: Boolean,
    recursive: Boolean,
    listener: ContentRetrievalListener<AssetImpl>
): CancelableRequest {
    // The hydrator is used twice: as the top request's listener and as the handle for the child
    // loads it starts.
    val hydrator = AssetHydrator(isProd, siteCode, caching, cacheTime, mainThreadCallback, includeGallerySlides, recursive, listener)
    return submitHydrated(ContentApiRequest(contentApiUrl("assets/$id", siteCode), caching, cacheTime,
        AssetImpl::class.java, AssetImpl::class.java, hydrator), hydrator)
}

/** Submits [request]; canceling what this returns cancels it and the child loads of [hydrator]. */
private fun submitHydrated(request: ContentApiRequest<*, *>, hydrator: CancelableRequest): CancelableRequest {
    request.submit()
    return object : CancelableRequest {
        override fun cancel() {
            request.cancel()
            hydrator.cancel()
        }

        // Reports only the top request's flag; the hydrator's own state is not consulted.
        override fun isCanceled() = request.isCanceled()
    }
}

/** Loads several assets; the listener gets those that loaded, in the order of [assetIds]. */
fun loadAssets(
    isProd: Boolean,
    assetIds: List<String>,
    siteCode: String,
    caching: ContentRetriever.CachePolicy,
    cacheTime: Long,
    mainThreadCallback: Boolean,
    includeGallerySlides: Boolean,
    recursive: Boolean,
    listener: ContentRetrievalListener<List<AssetImpl>>?
): CancelableRequest = AssetsRetriever(false, isProd, assetIds, siteCode, caching, cacheTime, mainThreadCallback,
    includeGallerySlides, recursive, listener).load()

/**
 * Loads a piece of content by id, with its exclusions and, when [includeSubassets] is set, its
 * child assets (see [ContentHydrator]).
 */
fun loadContent(
    isProd: Boolean,
    id: String,
    siteCode: String = defaultSiteCode,
    cachePolicy: ContentRetriever.CachePolicy = ContentRetriever.CachePolicy.PREFER_FRESH,
    cacheTime: Long = ContentRetriever.DEFAULT_CACHE_LIFETIME,
    mainThreadCallback: Boolean = true,
    includeSubassets: Boolean = true,
    listener: ContentRetrievalListener<Content>
): CancelableRequest {
    val hydrator = ContentHydrator(isProd, siteCode, cachePolicy, cacheTime, mainThreadCallback, includeSubassets, listener)
    return submitHydrated(ContentApiRequest(contentApiUrl("assets/$id", siteCode), cachePolicy, cacheTime,
        ContentImpl::class.java, ContentImpl::class.java, hydrator), hydrator)
}

/**
 * Loads the content that a link or id names: the id is the last segment of the link's path.
 * Content that is missing is an error for the listener only when [fatalOnMissingContent] is set;
 * otherwise the listener is not called for it. With [async] unset the listener is called on the
 * thread the result arrives on, else on the main thread.
 */
fun loadContent(
    fromSharing: Boolean,
    contentUrl: String,
    productToLoad: String,
    cachePolicy: ContentRetriever.CachePolicy,
    maxContentAge: Int,
    fatalOnMissingContent: Boolean,
    async: Boolean,
    resultListener: ContentRetrievalListener<Content>
): CancelableRequest {
    // Takes the last path segment and ignores a query and trailing slashes: "x/story/12345/?a=1"
    // becomes "12345". A bare id with no slash passes through unchanged.
    val id = contentUrl.substringBefore('?').trimEnd('/').substringAfterLast('/')
    // Always a production load of the default site with sub-assets; async becomes
    // mainThreadCallback, and maxContentAge becomes the cache time.
    return loadContent(true, id, defaultSiteCode, cachePolicy, maxContentAge.toLong(), async, true,
        object : ContentRetrievalListener<Content> {
            override fun onResponse(data: Content) = resultListener.onResponse(data)

            override fun onError(e: Exception) {
                // Missing content is recognized only by an error message exactly equal to "Not
                // Found"; every other error always reaches the listener.
                if (fatalOnMissingContent || e.message != "Not Found") resultListener.onError(e)
            }
        })
}

/** Loads the ids of the assets that [id] excludes from what is shown beside it. */
fun loadExclusion(isProd: Boolean, id: String, listener: ContentRetrievalListener<List<String>>): CancelableRequest {
    // The element type travels in this JavaType; the List class casts below only satisfy the
    // generic signature.
    val type = Parser.objectMapper.typeFactory.constructCollectionType(List::class.java, String::class.java)
    @Suppress("UNCHECKED_CAST")
    return ContentApiRequest(contentApiUrl("exclusions/$id", null), ContentRetriever.CachePolicy.PREFER_FRESH,
        ContentRetriever.DEFAULT_CACHE_LIFETIME, List::class.java as Class<List<String>>,
        List::class.java as Class<List<String>>, listener, javaType = type).submit()
}

/** Loads the child assets of [content], such as a gallery's slides, into it. */
fun populateContent(
    isProd: Boolean,
    content: Content,
    siteCode: String? = content.siteCode,
    cachePolicy: ContentRetriever.CachePolicy = ContentRetriever.CachePolicy.PREFER_FRESH,
    listener: ContentRetrievalListener<Content>
): CancelableRequest {
    // Throws ClassCastException for any Content that is not a ContentImpl.
    val impl = content as ContentImpl
    // Child assets load with gallery slides but without recursion, and with the default lifetime
    // whatever the caller's policy. The result reaches listener on the main thread through
    // MainThreadListener(true).
    return loadAssets(isProd, impl.assetIds, determineSiteCode(siteCode), cachePolicy, ContentRetriever.DEFAULT_CACHE_LIFETIME,
        false, true, false, ContentSubassetsListener(impl, MainThreadListener(true, listener)))
}

// ---- lists, fronts and searches ----------------------------------------------------------------

/**
 * Loads the contents of [articlesIds], a page of [PAGE_SIZE] ids at a time when [retrieveMore] is
 * set; [contentFilterType] keeps only contents of that type, [contentFilter] only those with that
 * related topic.
 * A [cached] load accepts fresh cached results.
 */
fun loadContentsList(
    production: Boolean,
    articlesIds: List<String>,
    contentFilter: String? = null,
    contentFilterType: Content.ContentType? = null,
    pageNumber: Long = 0,
    retrieveMore: Boolean = false,
    cached: Boolean = true,
    listener: ContentRetrievalListener<List<Content>>
): CancelableRequest {
    // Paging example: pageNumber 2 drops 40 ids and keeps the next 20, positions 40 to 59. Without
    // retrieveMore, every id goes in one request and pageNumber is ignored.
    val ids = if (retrieveMore) articlesIds.drop((pageNumber * PAGE_SIZE).toInt()).take(PAGE_SIZE) else articlesIds
    val type = Parser.objectMapper.typeFactory.constructCollectionType(List::class.java, ContentImpl::class.java)
    // REFRESH does not read the cache, so ContentApiRequest adds no-cache and asks the server
    // again.
    val policy = if (cached) ContentRetriever.CachePolicy.PREFER_FRESH else ContentRetriever.CachePolicy.REFRESH
    @Suppress("UNCHECKED_CAST")
    return ContentApiRequest(contentApiUrl("assets", null, mapOf("ids" to ids.joinToString(","))), policy,
        ContentRetriever.DEFAULT_CACHE_LIFETIME, List::class.java as Class<List<Content>>,
        List::class.java as Class<List<Content>>, object : ContentRetrievalListener<List<Content>> {
            override fun onResponse(data: List<Content>) {
                // Both filters must pass when they are set. The topic filter compares ids ignoring
                // case, so "Sports" matches a topic "sports", and content with null relatedTopics
                // fails it.
                val kept = data.filter { content ->
                    (contentFilterType == null || content.contentType == contentFilterType) &&
                        (contentFilter == null || content.relatedTopics.orEmpty().any { it.id.equals(contentFilter, ignoreCase = true) })
                }
                // Results and errors both reach the listener on the main thread, after
                // ContentApiRequest's conversion on the executor.
                invokeCallback(true) { listener.onResponse(kept) }
            }

            override fun onError(e: Exception) = invokeCallback(true) { listener.onError(e) }
        }, javaType = type).submit()
}

/**
 * Ids per page in loadContentsList paging.
 */
private const val PAGE_SIZE = 20

/**
 * Loads front [frontName]. With [hydrate] and an [assetExtractor], the assets that the extractor
 * names in the raw front are loaded (and so cached) before the front is delivered.
 */
fun loadFront(
    isProd: Boolean,
    frontName: String,
    listener: ContentRetrievalListener<ContentFeed>?,
    siteCode: String?,
    cachePolicy: ContentRetriever.CachePolicy,
    cacheTime: Long,
    assetExtractor: ((Map<*, *>) -> List<String>)?,
    hydrate: Boolean
): CancelableRequest {
    val url = contentApiUrl("fronts/$frontName", siteCode)
    val parse = object : ContentRetrievalListener<Map<*, *>> {
        override fun onResponse(data: Map<*, *>) {
            try {
                // convertValue reports a front that doesn't fit ContentFeedImpl as
                // IllegalArgumentException, which is routed to the error action instead of
                // escaping the listener.
                invokeCallback(true, FrontContentsResponseAction(listener, Parser.objectMapper.convertValue(data, ContentFeedImpl::class.java)))
            } catch (e: IllegalArgumentException) {
                onError(e)
            }
        }

        override fun onError(e: Exception) = invokeCallback(true, FrontContentsErrorAction(listener, e))
    }
    // Hydration needs both the flag and an extractor; otherwise the raw front goes straight to
    // parsing.
    val rawListener: ContentRetrievalListener<Map<*, *>> = if (hydrate && assetExtractor != null) {
        RawFrontHydrator(isProd, determineSiteCode(siteCode), cachePolicy, cacheTime, parse, assetExtractor)
    } else parse
    // The front is fetched as a raw Map, so the extractor can read it before it is turned into a
    // ContentFeedImpl.
    @Suppress("UNCHECKED_CAST")
    return ContentApiRequest(url, cachePolicy, cacheTime, Map::class.java as Class<Map<*, *>>,
        Map::class.java as Class<Map<*, *>>, rawListener).submit()
}

/** The search's query: the API template, then what [SearchParameters] asks for. */
private fun searchQuery(template: String, siteCode: String?, parameters: SearchParameters, cursor: String?) =
    mapOf(
        "template" to template,
        "tags" to parameters.tags?.joinToString(",")?.takeIf { it.isNotEmpty() },
        "types" to parameters.types?.joinToString(",")?.takeIf { it.isNotEmpty() },
        "sites" to (parameters.siteCodes?.takeIf { it.isNotEmpty() } ?: listOf(determineSiteCode(siteCode))).joinToString(","),
        "exclude" to parameters.excludedAssets?.joinToString(",")?.takeIf { it.isNotEmpty() },
        "limit" to parameters.limit?.toString(),
        "cursor" to cursor
    )

/**
 * Bound from the search answer; results stay empty and cursor stays null when the answer lacks
 * them.
 */
private class SearchResult {
    var results: List<ContentImpl> = emptyList()
    var cursor: String? = null
}

/**
 * One request shape serves both search kinds; a null cursor is left out of the query.
 */
private fun search(
    siteCode: String?,
    template: String,
    parameters: SearchParameters,
    cachePolicy: ContentRetriever.CachePolicy,
    cacheTime: Long,
    cursor: String?,
    listener: ContentRetrievalListener<SearchResult>
): CancelableRequest = ContentApiRequest(contentApiUrl("search", siteCode, searchQuery(template, siteCode, parameters, cursor)),
    cachePolicy, cacheTime, SearchResult::class.java, SearchResult::class.java, listener).submit()

/** Searches the content API with [searchTemplate] and [searchParameters]. */
fun loadAssetSearch(
    isProd: Boolean,
    siteCode: String?,
    searchTemplate: String,
    searchParameters: SearchParameters,
    cachePolicy: ContentRetriever.CachePolicy = ContentRetriever.CachePolicy.PREFER_FRESH,
    cacheTime: Long = 0L,
    retrievalListener: ContentRetrievalListener<Array<Content>>?
): CancelableRequest = search(siteCode, searchTemplate, searchParameters, cachePolicy, cacheTime, null,
    object : ContentRetrievalListener<SearchResult> {
        override fun onResponse(data: SearchResult) = invokeCallback(true, AssetSearchResponseAction(retrievalListener, data.results))

        // A null retrievalListener drops the error; plain searches neither send nor store a
        // cursor.
        override fun onError(e: Exception) = invokeCallback(true) { retrievalListener?.onError(e) }
    })

/** Where the next page of each cursor search starts: the For You front's and the others'. */
private val searchCursors = arrayOfNulls<String>(2)

/**
 * Slot 1 holds the For You cursor, and slot 0 holds every other front's cursor.
 */
private fun cursorIndex(forYou: Boolean) = if (forYou) 1 else 0

/** Starts the cursor searches of the For You front, or of the other fronts, from their first page. */
fun resetCursor(forYou: Boolean) {
    // Clearing the slot makes the next call send no cursor.
    searchCursors[cursorIndex(forYou)] = null
}

/**
 * Searches like [loadAssetSearch], a page at a time: each call returns the page after the previous
 * call's, until [resetCursor]. [forYou] keeps the For You front's cursor apart.
 */
fun loadAssetSearchUsingCursor(
    isProd: Boolean,
    siteCode: String?,
    searchTemplate: String,
    searchParameters: SearchParameters,
    cachePolicy: ContentRetriever.CachePolicy,
    cacheTime: Long,
    retrievalListener: ContentRetrievalListener<Array<Content>>?,
    forYou: Boolean = false
): CancelableRequest = search(siteCode, searchTemplate, searchParameters, cachePolicy, cacheTime,
    searchCursors[cursorIndex(forYou)], object : ContentRetrievalListener<SearchResult> {
        override fun onResponse(data: SearchResult) {
            // The cursor is stored before the callback, so a call made from onResponse already
            // starts after this page. An answer without a cursor clears the slot, and the next
            // call sends none. Example: the first call sends no cursor and gets c1; the second
            // call sends cursor=c1.
            searchCursors[cursorIndex(forYou)] = data.cursor
            invokeCallback(true, AssetSearchCursorResponseAction(retrievalListener, data.results))
        }

        // An error leaves the cursor as it was, so the next call asks for the same page again.
        override fun onError(e: Exception) = invokeCallback(true) { retrievalListener?.onError(e) }
    })

// ---- raw content ------------------------------------------------------------------------------

/** Loads assets as untyped maps, in the order of [assetIds] (see [AssetsRetriever]). */
internal class RawAssetsRetriever(
    val requireAll: Boolean,
    val isProd: Boolean,
    val assetIds: List<String>,
    val siteCode: String,
    val caching: ContentRetriever.CachePolicy,
    val cacheTime: Long,
    val recursive: Boolean,
    val listener: ContentRetrievalListener<List<Map<*, *>>>?
) : ContentRetrievalListener<Map<*, *>>, CancelableRequest {
    // Every submitted request, so cancel() can stop those still running.
    private val activeRequests = mutableListOf<CancelableRequest>()
    // Answers are keyed by the id RawContentWrapper finds in them. An answer with no id is counted
    // but never delivered, and one whose id differs from the requested string is missed by the
    // final lookup.
    private val results = mutableMapOf<String, Map<*, *>>()
    // Starts at assetIds.size; each answer, and each failure when requireAll is unset, takes one
    // off.
    private var countdown = 0
    private var canceled = false

    fun load(): CancelableRequest {
        countdown = assetIds.size
        // With no ids, the listener gets an empty list at once, on the calling thread, before load
        // returns.
        if (countdown == 0) listener?.onResponse(emptyList())
        assetIds.forEach { id ->
            @Suppress("UNCHECKED_CAST")
            activeRequests.add(ContentApiRequest(contentApiUrl("assets/$id", siteCode), caching, cacheTime,
                Map::class.java as Class<Map<*, *>>, Map::class.java as Class<Map<*, *>>, this).submit())
        }
        return this
    }

    override fun onResponse(data: Map<*, *>) {
        // The lock serializes changes to results and countdown across the callbacks.
        synchronized(this) {
            RawContentWrapper(data).id?.let { results[it] = data }
            countDown()
        }
    }

    override fun onError(e: Exception) {
        // With requireAll, the error is passed on and countdown is not lowered, so this load never
        // reaches onResponse. Without it, a failed id is just missing: 3 ids with one failure
        // deliver 2.
        if (requireAll) listener?.onError(e) else synchronized(this) { countDown() }
    }

    private fun countDown() {
        // Delivered in assetIds order; a repeated id yields its answer at each position, so
        // ["a","a"] gives [a, a].
        if (--countdown == 0) listener?.onResponse(assetIds.mapNotNull { results[it] })
    }

    override fun cancel() {
        // Marks this load and cancels every request it started.
        canceled = true
        activeRequests.forEach { it.cancel() }
    }

    override fun isCanceled() = canceled
}

// ---- child loads of the hydrators ---------------------------------------------------------------

/** Gives [parent] the child assets that loaded, then hands it on to the hydrator's listener. */
internal class AssetLoadListener(val parent: AssetImpl, val hydrator: AssetHydrator) : ContentRetrievalListener<List<AssetImpl>> {
    override fun onResponse(data: List<AssetImpl>) {
        // The loaded list replaces whatever assets parent had.
        parent.assets = data
        // The hydrator's listener gets parent, not the list, on the thread that the hydrator's
        // mainThreadCallback picks.
        invokeCallback(hydrator.mainThreadCallback) { hydrator.listener.onResponse(parent) }
    }

    override fun onError(e: Exception) = invokeCallback(hydrator.mainThreadCallback) { hydrator.listener.onError(e) }
}

/** Gives [content] the child assets that loaded, then hands it on to the listener. */
internal class ContentSubassetsListener(val content: ContentImpl, val listener: ContentRetrievalListener<Content>) :
    ContentRetrievalListener<List<AssetImpl>> {
    /**
     * Wraps the hydrator's listener, so the hydrator's mainThreadCallback picks the thread for
     * both outcomes.
     */
    constructor(content: ContentImpl, hydrator: ContentHydrator) :
        this(content, MainThreadListener(hydrator.mainThreadCallback, hydrator.listener))

    override fun onResponse(data: List<AssetImpl>) {
        // No thread switch happens here; the wrapped listener decides, as MainThreadListener does
        // in populateContent.
        content.assets = data
        listener.onResponse(content)
    }

    override fun onError(e: Exception) = listener.onError(e)
}

/** Hands results on to [listener], on the main thread when [mainThread] is set. */
private class MainThreadListener(val mainThread: Boolean, val listener: ContentRetrievalListener<Content>) :
    ContentRetrievalListener<Content> {
    override fun onResponse(data: Content) = invokeCallback(mainThread) { listener.onResponse(data) }

    override fun onError(e: Exception) = invokeCallback(mainThread) { listener.onError(e) }
}

/** Stores the ids that [content] excludes; without them the content shows as it is. */
internal class ExclusionListener(val content: ContentImpl) : ContentRetrievalListener<List<String>> {
    override fun onResponse(data: List<String>) {
        content.exclusions = data
    }

    /**
     * A failure leaves the field unchanged and is not reported.
     */
    override fun onError(e: Exception) {}
}

/** Gives an emphasis [content] its profile (the content of its profile image id). */
internal class ContentEmphasisListener(val content: ContentImpl) : ContentRetrievalListener<Content> {
    override fun onResponse(data: Content) {
        content.profileImage = data
    }

    /**
     * Failures are dropped, and profileImage stays as it was.
     */
    override fun onError(e: Exception) {}
}

/** Loads a delegate content ahead, into the cache, for when the reader opens it. */
internal class ContentDelegateListener : ContentRetrievalListener<Content> {
    override fun onResponse(data: Content) {}

    /**
     * Nothing is kept, and failures are dropped.
     */
    override fun onError(e: Exception) {}
}
