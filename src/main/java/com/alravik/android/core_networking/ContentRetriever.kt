/*
 * Builds and holds the shared HTTP stack for content loading, and serves objects from the
 * in-memory ObjectCache, from Jackson files on disk, or from Retrofit calls. initRetrofit hands
 * initRetrofitInternal to a background task and keeps its Future. getRetrofit, getRetrofitInstance
 * and loadRawResult all depend on that Future having finished. initRetrofitInternal fills in
 * filesDir, retrofitCache, headRetrofit, okHttpClient and retrofit, and registers an image client
 * with Glide. So test interceptors and useTestInterceptors must be set before it runs, and the
 * file helpers that use filesDir expect it to have run. CachePolicy turns a caching choice into
 * request headers through getRequestHeaders, and into an OkHttp CacheControl through
 * getCacheControl.
 */
package com.alravik.android.core_networking

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.Parser
import com.alravik.android.content.Transformer
import com.alravik.android.exceptions.InvalidEntityException
import com.alravik.android.utils.CancelableFutureTask
import com.alravik.android.utils.addBackgroundTask
import com.alravik.android.utils.maybeAddCancelableMainThreadRequest

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.EnumSet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.Url

object ContentRetriever {

  /**
   * A request whose cancel does nothing and which never reports being cancelled.
   */
  class NullCancelableRequest : CancelableRequest {
    override fun cancel() {
    }

    override fun isCanceled(): Boolean {
      return false
    }
  }

  /**
   * Each policy pairs a set of CacheControls flags with a template of request headers; the
   * templates are the shared maps declared further down in ContentRetriever.
   */
  enum class CachePolicy(val controls: EnumSet<CacheControls>, val requestHeaders: Map<String, String>) {

    /**
     * Request writes a successful network result to the cache and falls back to a stale
     * cached result on error.
     */
    REFRESH(
        EnumSet.of(CacheControls.WRITE_CACHE, CacheControls.STALE_CACHE_READ_ON_ERROR),
        refreshHeaders),
    /**
     * Request neither reads from nor writes to the cache.
     */
    UNCACHED(EnumSet.noneOf(CacheControls::class.java), uncachedHeaders),

    /** Request reads and writes the cache, accepting only results within the given max age.
     */
    STRICT_FRESHNESS(EnumSet.of(CacheControls.READ_CACHE, CacheControls.WRITE_CACHE), freshnessHeaders),

    /**
     * Request reads and writes the cache like STRICT_FRESHNESS, and falls back to a stale cached
     * result on error.
     */
    PREFER_FRESH(EnumSet.of(CacheControls.READ_CACHE, CacheControls.WRITE_CACHE,
        CacheControls.STALE_CACHE_READ_ON_ERROR), freshnessHeaders),

    /** Request reads cached results of any age.
     */
    STALE_READ(EnumSet.of(CacheControls.READ_CACHE, CacheControls.STALE_CACHE_READ), staleReadHeaders);

    enum class CacheControls {
      READ_CACHE,
      WRITE_CACHE,
      STALE_CACHE_READ,
      STALE_CACHE_READ_ON_ERROR
    }

    /**
     * Each query only checks whether its flag is in the controls set of this policy.
     */
    fun readCache(): Boolean = controls.contains(CacheControls.READ_CACHE)
    fun writeCache(): Boolean = controls.contains(CacheControls.WRITE_CACHE)
    fun staleRead(): Boolean = controls.contains(CacheControls.STALE_CACHE_READ)
    fun staleReadOnError(): Boolean = controls.contains(CacheControls.STALE_CACHE_READ_ON_ERROR)

    @JvmOverloads
    fun getRequestHeaders(maxAge: Long, extraHeaders: Map<String, String>? = null): Map<String, String> {
      // Returns the shared template itself, not a copy; for STRICT_FRESHNESS and PREFER_FRESH that
      // value still holds the literal max-age placeholder.
      if (maxAge <= 0 && extraHeaders == null) {
        return requestHeaders
      }
      // From here on a new map is built, so when maxAge is zero or less but extraHeaders is given,
      // the template's Cache-Control is dropped and only the extras are sent.
      val actualHeaders = HashMap<String, String>(1)
      val cacheControlVal = requestHeaders[CACHE_CONTROL_HEADER]
      // A template without a placeholder comes through unchanged, since String.format ignores
      // surplus arguments: REFRESH with 300 still yields "public".
      if (maxAge > 0 && cacheControlVal != null) {
        // Fills the max-age placeholder, e.g. "public, max-age=%1d" with 300 gives "public,
        // max-age=300". The value is in seconds, so callers divide a lifetime in milliseconds such
        // as DEFAULT_CACHE_LIFETIME by 1000.
        val cacheControl = String.format(cacheControlVal, maxAge)
        actualHeaders[CACHE_CONTROL_HEADER] = cacheControl
      }
      // Extras go in last, so an extra Cache-Control entry replaces the formatted one.
      extraHeaders?.let {
        actualHeaders.putAll(it)
      }
      return actualHeaders
    }
  }

  /** Interceptor added to the content client when useTestInterceptors is set. */
  var testInterceptor: Interceptor? = null
    private set

  /**
   * initRetrofitInternal is the only place the interceptor is read, so it has to be set before
   * that runs.
   */
  fun addTestInterceptor(interceptor: Interceptor?) {
    testInterceptor = interceptor
  }

  /** Interceptor added to the image client when useTestInterceptors is set. */
  private var testImageInterceptor: Interceptor? = null

  /**
   * Read only while initRetrofitInternal builds the clients; changing it later has no effect on
   * clients already built.
   */
  var useTestInterceptors: Boolean = false

  fun addTestImageInterceptor(interceptor: Interceptor?) {
    testImageInterceptor = interceptor
  }

  /**
   * 128 * 1024 * 1024 = 134,217,728 bytes, the size limit of the on-disk response cache.
   */
  private const val DISK_SIZE_BYTES = 128 * 1024 * 1024

  /**
   * Set from the context in initRetrofitInternal; loadUntyped and getUntyped resolve their local
   * copies against it.
   */
  private var filesDir: File? = null

  // The Retrofit configured for fetching JSON response content
  private var retrofit: Retrofit? = null
  // Retrofit on a client that does not follow redirects
  @JvmStatic
  var headRetrofit: Retrofit? = null
    private set
  @JvmStatic
  var retrofitInitializer: Future<*>? = null  // Holds the potentially in progress retrofit initializing job
    private set
  @JvmStatic
  var lastRequest: CancelableFutureTask? = null

  @JvmStatic
  val atomsRetrofit: Retrofit by lazy {
    Retrofit.Builder()
        .baseUrl("https://dummy.alravik-cdn.com/")
        .addConverterFactory(JacksonConverterFactory.create(kMapper))
        .addConverterFactory(JacksonConverterFactory.create(Parser.objectMapper))
        .build()
  }

  /**
   * Assigned in initRetrofitInternal; stays null until then.
   */
  var okHttpClient: OkHttpClient? = null
    private set

  /** A single-thread executor for background content work. */
  val contentExecutor: ExecutorService = Executors.newSingleThreadExecutor()

  /** A handler for dispatching data back to the main thread. */
  val mainThreadHandler = Handler(Looper.getMainLooper())

  // User agent applied to requests by UserAgentInterceptor
  var userAgent: String? = System.getProperty("http.agent")

  val refreshHeaders: Map<String, String> = HashMap<String, String>(1).apply {
    put(CACHE_CONTROL_HEADER, "public") }
  val uncachedHeaders: Map<String, String> = HashMap<String, String>(1).apply {
    put(CACHE_CONTROL_HEADER, "public, no-cache, no-store")
  }
  /**
   * The %1d placeholder is filled with a max-age in seconds by getRequestHeaders.
   */
  val freshnessHeaders: Map<String, String> =
      HashMap<String, String>(1).apply {
        put(CACHE_CONTROL_HEADER, "public, max-age=%1d")
      }
  val staleReadHeaders: Map<String, String> = HashMap<String, String>(1).apply {
    put(CACHE_CONTROL_HEADER, "public, only-if-cached, max-stale")
  }
  /**
   * A builder with no directives, so requests under this control carry no cache directives of
   * their own.
   */
  private val refreshCacheControl: CacheControl = CacheControl.Builder().build()
  private val uncachedCacheControl: CacheControl = CacheControl.Builder().noCache().noStore().build()

  // Any cached result of any age
  const val ANY_CACHED = "Cache-Control: public, only-if-cached, max-stale"

  /**
   * Built on first use, which includes initRetrofitInternal and atomsRetrofit.
   */
  val kMapper: ObjectMapper by lazy { createKMapper() }

  /**
   * getRaw always carries ANY_CACHED, so it can only be answered from the cache; loadRaw takes its
   * headers per call.
   */
  interface GeneralService {

    @GET
    @Headers(ANY_CACHED)
    fun getRaw(@Url url: String): Call<ResponseBody>

    @GET
    fun loadRaw(@Url url: String, @HeaderMap headerMap: Map<String, String>): Call<ResponseBody>
  }

  /**
   * Filled on first use by getGeneralService, from the retrofit built in initRetrofitInternal.
   */
  private var generalService: GeneralService? = null

  private const val CACHE_CONTROL_HEADER: String = "Cache-Control"

  const val COOKIE_HEADER = "Cookie"

  private var retrofitCache: Cache? = null

  /**
   * Reads userAgent on every request, so a later setUserAgentVersion call takes effect for the
   * requests that follow it; header() replaces any User-Agent already present.
   */
  class UserAgentInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
      return chain.proceed(chain.request().newBuilder()
          .header("User-Agent", userAgent ?: "")
          .build())
    }
  }

  /**
   * UNCACHED maps to no-cache and no-store, STALE_READ to FORCE_CACHE (only-if-cached with an
   * unbounded max-stale), and every other policy, null included, to the empty control.
   */
  fun getCacheControl(cachePolicy: CachePolicy?): CacheControl {
    return when (cachePolicy) {
      CachePolicy.UNCACHED -> uncachedCacheControl
      CachePolicy.STALE_READ -> CacheControl.FORCE_CACHE
      else -> refreshCacheControl
    }
  }

  @JvmStatic
  fun clearDiskCache() {
    try {
      // retrofitCache is null before initRetrofitInternal has run, so this is a no-op until then.
      retrofitCache?.evictAll()
    } catch (e: IOException) {
      e.printStackTrace()
    }
  }

  @JvmStatic
  fun convertRetrofitThrowable(t: Throwable?): Exception {
    return if (t is Exception) t else Exception(t)
  }

  @JvmStatic
  fun convertRetrofitErrorResponse(response: retrofit2.Response<*>): Exception {
    val message: String
    try {
      val errorBody = response.errorBody()
      message = errorBody?.string() ?: "retrofit error"
    } catch (e: IOException) {
      return Exception(response.message())
    }

    return Exception(message)
  }

  /**
   * 5 * 60 * 1000 = 300,000 ms.
   */
  private const val FIVE_MINUTES = (5 * 60 * 1000).toLong()
  const val TEN_MINUTES = (10 * 60 * 1000).toLong()

  @JvmField
  val DEFAULT_CACHE_LIFETIME = FIVE_MINUTES
  const val TWENTY_NINE_MINUTES = (29 * 60 * 1000).toLong()
  @Suppress("unused")
  const val TWENTY_FOUR_HOURS = 24 * 60 * 60 * 1000L

  @JvmStatic
  fun setUserAgentVersion(userAgentVersion: String) {
    // Always starts from the system http.agent value rather than the current userAgent, so
    // repeated calls don't stack: agent "A" with version " X" gives "A X" every time.
    val versionToUse = System.getProperty("http.agent") ?: ""
    userAgent = versionToUse + userAgentVersion
  }

  @JvmStatic
  fun initRetrofit(context: Context) {
    // A second call replaces the stored Future, and the later initializer overwrites the clients
    // built by the earlier one.
    retrofitInitializer = addBackgroundTask { initRetrofitInternal(context) }
  }

  @JvmStatic
  fun getRetrofit(): Retrofit {
    // Blocks the calling thread until the initializer finishes. The Log call passes a fresh
    // Exception only so that the waiting caller's stack is logged.
    if (retrofit == null && retrofitInitializer != null) {
      retrofitInitializer?.let {
        Log.d("ContentRetriever", "waiting on retrofit initializer", Exception())
        // Rethrows as ExecutionException when initRetrofitInternal failed.
        it.get()
      }
    }
    // Also thrown when initRetrofit was never called, because there is then no Future to wait on.
    return retrofit ?: throw Exception("retrofitInitializer was changed to null asynchronously")
  }

  @JvmStatic
  fun getRetrofitInstance(context: Context): Retrofit {
    // Waits for a running background initializer first, then builds the clients synchronously on
    // the calling thread if no Retrofit exists yet.
    if (retrofit == null) {
      retrofitInitializer?.let {
        try {
          it.get()
        } catch (e: Exception) {
          // The failure is only logged, so the line below falls through and builds the clients on
          // this thread.
          Log.d("ContentRetriever", "retrofit initializer failed", e)
        }
      }
    }
    return retrofit ?: initRetrofitInternal(context)
  }

  private fun initRetrofitInternal(context: Context): Retrofit {
    filesDir = context.filesDir
    // Response cache in a "responses" subfolder of the app cache directory, capped at
    // DISK_SIZE_BYTES.
    retrofitCache = Cache(File(context.cacheDir, "responses"), DISK_SIZE_BYTES.toLong())
    // File.delete removes only a file or an empty directory; its false result is ignored here.
    File(context.cacheDir, "content").delete()

    // With redirects off, this client hands 3xx responses back to the caller as they are.
    val clientBuilder = OkHttpClient.Builder()
        .followRedirects(false)
    if (useTestInterceptors) {
      testInterceptor?.let {
        clientBuilder.addInterceptor(it)
      }
    }
    // This client has the test interceptor at most: no cache, no user agent and no stale fallback.
    val headClient = clientBuilder.build()
    headRetrofit = Retrofit.Builder()
        .baseUrl("https://dummy.alravik-cdn.com/")
        .addConverterFactory(JacksonConverterFactory.create(Parser.objectMapper))
        .client(headClient)
        .build()

    val dispatcher = Dispatcher()
    // Raises OkHttp's defaults of 64 requests in total and 5 per host to 128 for both.
    dispatcher.maxRequests = 128
    dispatcher.maxRequestsPerHost = dispatcher.maxRequests
    // newBuilder keeps the test interceptor and shares the connection pool with headClient.
    // Interceptors run in the order added: test, then StaleIfErrorInterceptor, then
    // UserAgentInterceptor.
    okHttpClient = headClient.newBuilder()
        .followRedirects(true)
        .cache(retrofitCache)
        .dispatcher(dispatcher)
        .addInterceptor(StaleIfErrorInterceptor())
        .addInterceptor(UserAgentInterceptor())
        .build()
    retrofit = Retrofit.Builder()
        .baseUrl("https://dummy.alravik-cdn.com/")
        .addConverterFactory(JacksonConverterFactory.create(kMapper))
        .addConverterFactory(JacksonConverterFactory.create(Parser.objectMapper))
        .client(okHttpClient)
        .build()

    // Built from scratch rather than from headClient, so image requests get none of the content
    // cache or interceptors, and they follow redirects by OkHttp's default.
    val imageHttpBuilder = OkHttpClient.Builder()
    if (useTestInterceptors) {
      testImageInterceptor?.let {
        imageHttpBuilder.addInterceptor(it)
      }
    }
    val imageClient = imageHttpBuilder.build()
    val registry = Glide.get(context).registry
    // Glide loads GlideUrl models through the image client from here on.
    registry.append(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(imageClient))
    return retrofit!!
  }

  /**
   * Gets a cached in memory object.
   * If not found, it uses the cacheCall to retrieve the object.
   */
  @JvmStatic
  fun <T> getCachedObject(url: String, type: Class<T>, cacheCall: Call<T>?): T? {
    // Defaults to STALE_READ, the policy the in-memory lookup is done under.
    return getCachedObject(url, CachePolicy.STALE_READ, type, cacheCall)
  }

  @JvmStatic
  fun <T> getCachedObject(url: String, type: Class<T>, transformer: Transformer<T, T>?, cacheCall: Call<T>?): T? {
    return getCachedObject(url, CachePolicy.STALE_READ, type, transformer, cacheCall)
  }

  @JvmStatic
  private fun <T> getCachedObject(url: String, cachePolicy: CachePolicy, type: Class<T>, cacheCall: Call<T>?): T? {
    return getCachedObject(url, cachePolicy, type, null, cacheCall)
  }

  @JvmStatic
  fun <IntermediateType, T> getCachedObject(url: String, cachePolicy: CachePolicy,
                                            type: Class<T>, transformer: Transformer<IntermediateType, T>?,
                                            cacheCall: Call<IntermediateType>?): T? {
    // A cached value that is not an instance of type counts as a miss, so the network call runs.
    var cachedResult: T? = ObjectCache.getCachedResult(url, cachePolicy)?.takeIf(type::isInstance)?.let(type::cast)

    if (cachedResult == null && cacheCall != null) {
      try {
        // execute blocks the calling thread. A Call that was already executed throws
        // IllegalStateException, which the RuntimeException branch below turns into null.
        val response = cacheCall.execute()
        if (response.isSuccessful) {
          response.body()?.let { rawBody ->
            cachedResult = if (transformer != null) {
              try {
                transformer.transform(rawBody)
              } catch (e: InvalidEntityException) {
                null
              }
            } else if (type.isAssignableFrom(rawBody::class.java)) {
              type.cast(rawBody)
            } else {
              null
            }
          }
          cachedResult?.let {
            // Stored with an expiry of now plus 300,000 ms: fetched at time t, it expires at t +
            // 300000.
            ObjectCache.putCachedResult(url, it, System.currentTimeMillis() + DEFAULT_CACHE_LIFETIME)
          }
        }
      } catch (e: IOException) {
        cachedResult = null
      } catch (e: RuntimeException) {
        cachedResult = null
      }

    }

    return cachedResult
  }

  /**
   * Given a JSON map object, parses it into the given type.
   */
  @JvmStatic
  fun <T> parseJsonEntityFromMap(input: Map<String, Any>?, targetClass: Class<T>?): T {
    // Builds a new mapper on every call, unlike the shared kMapper used below.
    return ObjectMapper().registerKotlinModule().convertValue(input, targetClass)
  }

  @JvmStatic
  fun <T> parseJsonEntityFromMapK(input: Map<String, Any?>?, targetClass: Class<T>?): T {
    return kMapper.convertValue(input, targetClass)
  }

  /**
   * The given object will be stored in the in-memory object cache.  If writeToDisk is true, the
   * object will also be written via Jackson to the file at the given path.
   * @param path The key to put the cached entry under, and the file written when writeToDisk is true.
   * @param value is the value to be cached.
   * @param writeToDisk write via Jackson to disk.
   */
  @JvmStatic
  fun putCachedObject(path: String, value: Any, writeToDisk: Boolean) {
    // The path is both the cache key and the file path. Writing is synchronous on the calling
    // thread, and any failure is printed and swallowed; if addEntry throws, no file is written.
    try {
      ObjectCache.addEntry(path, value)
      if (writeToDisk) {
        val file = File(path)
        Parser.objectMapper.writeValue(file, value)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  @JvmStatic
  fun <T> getCachedObject(path: String, type: Class<T>, transformer: Transformer<T, T>?,
                          listener: CacheRetrievalListener<T>) {
    val cacheEntry = ObjectCache.getEntry(path)
    if (cacheEntry == null) {
      Thread {
        var result: T? = null
        val file = File(path)
        if (file.exists() && file.canRead()) {
          try {
            result = Parser.objectMapper.readValue(file, type)
            result?.also {
              if (transformer != null) {
                try {
                  result = transformer.transform(it)
                } catch (e: InvalidEntityException) {
                  result = null
                }
              }
              result?.also {
                // Stored with Long.MAX_VALUE as expiry.
                ObjectCache.putCachedResult(path, it, java.lang.Long.MAX_VALUE)
              }
            }
          } catch (e: IOException) {
            e.printStackTrace()
          }

        }

        Handler(Looper.getMainLooper()).post { listener.onResponse(result) }
      }.start()
    } else {
      val result: T?
      val entry: T? = cacheEntry.data as? T
      result = if (entry != null && type.isAssignableFrom(entry::class.java)) {
        type.cast(entry)
      } else {
        null
      }
      listener.onResponse(result)
    }
  }

  @JvmStatic
  fun <T> getCachedObject(path: String, type: Class<T>): T? {
    var result: T? = null
    val cacheEntry = ObjectCache.getEntry(path)
    if (cacheEntry == null) {
      val file = File(path)
      if (file.exists() && file.canRead()) {
        try {
          result = Parser.objectMapper.readValue(file, type) as T?
          result?.also {
            ObjectCache.putCachedResult(path, it, java.lang.Long.MAX_VALUE) }
        } catch (e: IOException) {
          e.printStackTrace()
        }
      }
    } else {
      val entry: T? = cacheEntry.data as? T
      result = if (entry != null && type.isAssignableFrom(entry::class.java)) {
        type.cast(entry)
      } else {
        null
      }
    }
    return result
  }

  private fun getGeneralService(): GeneralService {
    // getRetrofit can block here until initialization finishes.
    val service = generalService ?: getRetrofit().create(GeneralService::class.java)
    generalService = service

    return service
  }

  @JvmStatic
  @JvmOverloads
  fun loadRawResult(url: String, caching: CachePolicy, listener: ContentRetrievalListener<ByteArray>,
                    extraHeaders: Map<String, String>? = null): CancelableRequest? {
    // The work is handed to maybeAddCancelableMainThreadRequest together with the initializer
    // Future and the previous request.
    val request = maybeAddCancelableMainThreadRequest(retrofitInitializer, lastRequest, { loadRawResultInternal(url, caching, extraHeaders, listener) })
    // lastRequest becomes null when the returned request is not a CancelableFutureTask.
    lastRequest = request as? CancelableFutureTask
    return request
  }

  private fun loadRawResultInternal(url: String, caching: CachePolicy,
                                    extraHeaders: Map<String, String>? = null,
                                    listener: ContentRetrievalListener<ByteArray>): CancelableRequest? {
    // The headers get a max-age of 300 seconds, so PREFER_FRESH sends "public, max-age=300".
    val call: Call<ResponseBody> = getGeneralService().loadRaw(url, caching.getRequestHeaders(DEFAULT_CACHE_LIFETIME / 1000, extraHeaders))
    // RawRetrofitRequest also gets a cache-only getRaw call for the same url.
    return RawRetrofitRequest(call, caching, getGeneralService().getRaw(url), listener).submit()
  }

  @JvmStatic
  fun loadUntyped(url: String, localCopy: String?, listener: ContentRetrievalListener<Map<String, Any?>?>?): CancelableRequest? {
    // Fetched uncached; the bytes are parsed into a map and handed to the listener before the
    // local copy is written.
    return loadRawResult(url, CachePolicy.UNCACHED, object : ContentRetrievalListener<ByteArray> {
      override fun onResponse(data: ByteArray) {
        val mapper = Parser.objectMapper
        try {
          val map = mapper.readValue(data, object : TypeReference<Map<String, Any?>>() {})
          listener?.onResponse(map)
          if (localCopy != null) {
            // The raw response bytes, not a re-serialized map, go to localCopy under filesDir on a
            // separate thread.
            Thread {
              var localFos: FileOutputStream? = null
              try {
                val localFile = File(filesDir, localCopy)
                localFos = FileOutputStream(localFile)
                localFos.write(data, 0, data.size)
              } catch (e: IOException) {
                e.printStackTrace()
              } finally {
                // The stream is closed whether the write succeeded or not; a failure on close is
                // ignored.
                if (localFos != null) {
                  try {
                    localFos.close()
                  } catch (e: IOException) {
                    //No handling, nothing to do
                  }

                }
              }
            }.start()
          }
        } catch (e: IOException) {
          // A parse failure reaches the listener as onError, and no local copy is written.
          listener?.onError(e)
        }

      }

      override fun onError(e: Exception) {
        listener?.onError(e)
      }
    }, null)
  }

  @JvmStatic
  fun getUntyped(context: Context, localCopy: String?, fallbackResource: Int): Map<String, Any?>? {
    var map: Map<String, Any?>? = null
    if (localCopy != null) {
      val localFile = File(filesDir, localCopy)
      if (localFile.exists() && localFile.canRead()) {
        try {
          map = Parser.objectMapper.readValue(localFile, object : TypeReference<Map<String, Any>>() {})
        } catch (e: IOException) {
          // The unparseable copy is deleted so the next call goes straight to the fallback
          // resource.
          if (!localFile.delete()) {
            Log.d("ContentRetriever", "Failed to delete local file after parse error")
          }
          e.printStackTrace()
        }

      }
    }

    if (map == null) {
      try {
        map = Parser.objectMapper.readValue(context.resources.openRawResource(fallbackResource),
            object : TypeReference<Map<String, Any>>() {})
      } catch (e: IOException) {
        e.printStackTrace()
      }
    }
    return map
  }

  suspend fun <T> writeConfig(context: Context, fileName: String, config: T) {
    // writeConfigBody runs on the IO dispatcher, so the suspending caller isn't blocked on file
    // work.
    withContext(Dispatchers.IO) {
      writeConfigBody(config, context, fileName)
    }
  }

  /**
   * The dispatcher defaults to IO and can be swapped for another; the stream variant below works
   * the same way.
   */
  suspend inline fun <reified T : Any> readConfig(file: File, dispatcher: CoroutineDispatcher = Dispatchers.IO): T {
    return withContext(dispatcher) {
      readConfigBody(file)
    }
  }

  suspend inline fun <reified T : Any> readConfig(stream: InputStream, dispatcher: CoroutineDispatcher = Dispatchers.IO): T {
    return withContext(dispatcher) {
      readConfigStreamBody(stream)
    }
  }

}
