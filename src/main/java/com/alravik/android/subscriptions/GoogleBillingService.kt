/*
 * Connects to Google Play Billing, keeps the connection alive with a doubling back-off, and turns
 * Play's purchase callbacks into calls on a BillingListener. When setup succeeds it checks that
 * subscriptions are supported, queries the owned subscriptions as one batch, and caches product
 * details for the configured SKUs. Each purchased item is validated through Gup. Batch results are
 * counted down through the shared validityCount, validPurchases and purchaseStates fields and
 * reported together, while purchases that arrive later through onPurchasesUpdated are reported one
 * at a time. Valid purchases are then acknowledged, and nested classes wrap Play SKU and purchase
 * objects and map a subscription record to a SubscriptionStatus.
 */
package com.alravik.android.subscriptions

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.alravik.android.content.gup.impl.GupStatus
import com.alravik.android.content.gup.impl.GupStatusResponse
import com.alravik.android.content.gup.impl.SubscriptionState
import com.alravik.android.content.gup.impl.SubscriptionStatus

import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern

import kotlin.math.min

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The class implements both Play listener interfaces itself, so one instance receives purchase
 * updates, setup results and disconnect notices. The constructor is private, so instances come
 * only from the companion init.
 */
class GoogleBillingService private constructor(
    private val listener: BillingService.BillingListener?,
    private val skuList: List<String>? = null,
    private val subscriptionStore: SubscriptionStore,
    private val winbackEligibilityDays: Double,
) : BillingService,
    PurchasesUpdatedListener,
    BillingClientStateListener {
    companion object {
        private const val LOG_TAG = "BillingService"

        @JvmStatic
        internal fun init(
            context: Context,
            listener: BillingService.BillingListener?,
            skuList: List<String>?,
            subscriptionStore: SubscriptionStore,
            winbackEligibilityDays: Double,
        ): BillingService {
            val instance = GoogleBillingService(listener, skuList, subscriptionStore, winbackEligibilityDays)
            // Connecting only after the constructor has returned means every property initializer
            // has already run, including retryPolicy, which is declared further down and is used
            // by init.
            instance.init(context)
            return instance
        }
    }

    /**
     * Assigned only in init. Any member that touches it before init runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var playStoreBillingClient: BillingClient

    /**
     * Cache keyed by SKU string. querySkuDetailsAsync fills it after setup, and the cache-miss
     * path of launchBillingFlow also fills it. getProductDetails and isPurchaseInIntroPeriod read
     * it, so they return null or false for a SKU whose details have not arrived yet.
     */
    private val skuDetails = mutableMapOf<String, GoogleProductDetails>()

    private fun init(context: Context) {
        playStoreBillingClient =
            BillingClient
                .newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build()
        // The first disconnect after init waits initialRetryMS (1,000 ms) before reconnecting.
        retryPolicy.reset()
        // The winback window in days is passed to SubscriptionState.setDeserializer before any
        // connection starts.
        SubscriptionState.setDeserializer(SubscriptionStateDeserialize(winbackEligibilityDays))
        connectToPlayBillingService()
    }

    private var simulatedIABFailure = false

    override fun getProductDetails(sku: String): ProductDetails? {
        return skuDetails[sku]
    }

    override fun disconnect() {
        playStoreBillingClient.endConnection()
    }

    private fun connectToPlayBillingService(): Boolean {
        Log.d(LOG_TAG, "connectToPlayBillingService")
        // A connection is started only when the client is not ready and not CLOSED. After
        // disconnect() ends the connection, the state is CLOSED, so scheduled reconnects do
        // nothing. The method returns true only when startConnection was actually called.
        if (!playStoreBillingClient.isReady && playStoreBillingClient.connectionState != BillingClient.ConnectionState.CLOSED) {
            try {
                playStoreBillingClient.startConnection(this)
                return true
            } catch (ise: IllegalStateException) {
                // An IllegalStateException from startConnection is reported as a permanent
                // failure, and the method returns false.
                listener?.onPermanentFailure()
            }
        }
        return false
    }

    /**
     * When the client is not ready, the purchase query runs later from onBillingSetupFinished.
     * Otherwise it runs at once.
     */
    override fun refreshPurchases() {
        if (!playStoreBillingClient.isReady) {
            playStoreBillingClient.startConnection(this)
        } else {
            initializePurchases()
        }
    }

    override fun isPurchaseInIntroPeriod(purchase: PurchaseReceipt): Boolean {
        val p = purchase as? GooglePurchase
        // The result is true only for a PURCHASED receipt whose SKU details are cached and whose
        // purchase time lies more than introPeriodInMillis before now. Receipts that are not
        // GooglePurchase, or whose SKU is uncached, give false.
        return p?.purchase?.let { gp ->
            skuDetails[p.sku]?.let { details ->
                gp.purchaseState == Purchase.PurchaseState.PURCHASED &&
                    Calendar.getInstance().timeInMillis - gp.purchaseTime > details.introPeriodInMillis
            }
        } ?: false
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?,
    ) {
        Log.d(LOG_TAG, "onPurchasesUpdated")
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                purchases?.let {
                    // Clearing the batch lists puts handlePurchaseResult into single-purchase
                    // mode, so each purchase in this update is reported through onPurchaseAdded or
                    // onValidationFailed instead of a batch.
                    validPurchases = null
                    purchaseStates = null
                    val gpPurchases = it.map { purchase -> GooglePurchase(purchase) }
                    processPurchases(gpPurchases)
                }
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> { // 1
                listener?.onUserCanceled()
            }

            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> { // 7
                Log.d(LOG_TAG, billingResult.debugMessage)
                // An already-owned item starts a fresh batch query of owned subscriptions, which
                // ends in onPurchasesInitialized.
                queryPurchasesAsync()
            }

            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> { // -1
                // When the service has disconnected, a reconnect is attempted once, without the
                // back-off used by onBillingServiceDisconnected.
                connectToPlayBillingService()
            }

            else -> {
                Log.i(LOG_TAG, billingResult.debugMessage)
            }
        }
    }

    private fun handlePurchaseResult(
        p: GooglePurchase,
        status: Boolean,
        response: GupStatusResponse?,
    ) {
        response?.subscription_details?.status

        // A non-null validPurchases means a batch from queryPurchasesAsync is in progress. The
        // else branch handles a single purchase from onPurchasesUpdated.
        validPurchases?.let {
            if (status) {
                // Purchases and responses are appended together, so index i of purchaseStates
                // belongs to index i of validPurchases.
                validPurchases?.add(p)
                purchaseStates?.add(response)
            }
            // Every result, valid or not, counts down. With three purchases in the batch, the
            // batch is reported on the third callback.
            validityCount--
            if (validityCount == 0) {
                validPurchases?.let { v ->
                    val unmodV = v.toList()
                    acknowledgePurchasesAsync(unmodV)
                    listener?.onPurchasesInitialized(
                        unmodV,
                        purchaseStates?.toList(),
                    )
                }
                validPurchases = null
                purchaseStates = null
            }
        } ?: run {
            // A single valid purchase is acknowledged and reported with its server response. An
            // invalid one is only reported as failed and is not acknowledged.
            if (status) {
                acknowledgePurchasesAsync(listOf(p))
                listener?.onPurchaseAdded(p, response)
            } else {
                listener?.onValidationFailed(p)
            }
        }
    }

    /**
     * Number of batch validations still outstanding. queryPurchasesAsync sets it to the batch
     * size, and handlePurchaseResult decrements it.
     */
    private var validityCount = 0
    private var validPurchases: MutableList<GooglePurchase>? = null
    private var purchaseStates: MutableList<GupStatusResponse?>? = null

    private fun queryPurchasesAsync() {
        // The lists are created before the query so that results from processPurchases are
        // collected into this batch.
        validPurchases = mutableListOf()
        purchaseStates = mutableListOf()
        Log.d(LOG_TAG, "queryPurchasesAsync called")
        playStoreBillingClient.queryPurchasesAsync(BillingClient.ProductType.SUBS) { result, results ->
            val payload = mutableListOf<GooglePurchase>()
            when (result.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    val validated = results.map {
                        GooglePurchase(it)
                    }
                    payload.addAll(validated)
                    Log.d(LOG_TAG, "queryPurchasesAsync SUBS results: ${results.size}")
                    // The countdown equals the number of purchases returned, whatever their
                    // purchase state.
                    validityCount = payload.size
                    when {
                        payload.isEmpty() -> {
                            listener?.let {
                                // An empty result never reaches handlePurchaseResult, so it is
                                // reported directly on the main looper with an empty list and null
                                // states.
                                Handler(Looper.getMainLooper()).post {
                                    it.onPurchasesInitialized(payload, null)
                                }
                            }
                        }

                        else -> {
                            processPurchases(payload)
                        }
                    }
                }

                else -> {
                    // Any non-OK query result is reported as a transient failure, and the batch
                    // lists stay allocated.
                    listener?.onTransientFailure()
                }
            }
        }
    }

    /**
     * Only PURCHASED items are validated. PENDING items are logged, and any other state is
     * ignored.
     */
    private fun processPurchases(newBatch: List<GooglePurchase>) {
        Log.d(LOG_TAG, "processPurchases called")
        Log.d(LOG_TAG, "processPurchases newBatch content $newBatch")
        newBatch.forEach { p ->
            when {
                p.purchase.purchaseState == Purchase.PurchaseState.PURCHASED -> {
                    listener?.onPurchaseValidating(p)
                    // A validation that fails outright through onError still counts the purchase
                    // as valid, with a null response. On success, a status of 200 or 404 is valid
                    // and only 500 is not.
                    validatePurchaseCoroutine(
                        purchase = p,
                        onSuccess = {
                            // only a server error (500) counts as a failed validation
                            handlePurchaseResult(
                                p,
                                it.status != 500,
                                it.response,
                            )
                        },
                        onError = {
                            handlePurchaseResult(
                                p,
                                true,
                                null,
                            )
                        },
                    )
                }

                p.purchase.purchaseState == Purchase.PurchaseState.PENDING -> {
                    Log.d(LOG_TAG, "Received a pending purchase of SKU: ${p.sku}")
                }
            }
        }
    }

    fun consumePurchaseAsync(purchase: Purchase) {
        consumePurchaseAsync(purchase.purchaseToken)
    }

    /**
     * The consume result is only logged. Nothing is reported to the listener.
     */
    fun consumePurchaseAsync(purchaseToken: String) {
        val consumeParams =
            ConsumeParams
                .newBuilder()
                .setPurchaseToken(purchaseToken)
                .build()
        playStoreBillingClient.consumeAsync(consumeParams) { billingResult, _ ->
            Log.w(LOG_TAG, "consumePurchaseAsync: status=${billingResult.responseCode}")
        }
    }

    override fun updateSubscription(
        llSessionKey: String?,
        purchase: PurchaseReceipt,
        uaid: String?,
        listener: StatusListener?,
    ) {
        // Only Play receipts can be sent. Any other PurchaseReceipt gets onError(false)
        // immediately.
        val p = (purchase as? GooglePurchase)?.purchase
        if (p != null) {
            Gup.updateSubscription(
                llSessionKey,
                SubscriptionData(SubscriptionRequestData(p)),
                uaid,
                listener,
            )
        } else {
            listener?.onError(false)
        }
    }

    override fun validatePurchaseCoroutine(
        purchase: PurchaseReceipt,
        onSuccess: (GupStatus) -> Unit,
        onError: () -> Unit,
        dispatcher: CoroutineDispatcher,
        responseDispatcher: CoroutineDispatcher,
    ) {
        // The request carries the order id and the raw purchase JSON, plus the anonymous id and
        // the long-lived session key read from subscriptionStore at call time.
        val p = (purchase as? GooglePurchase)?.purchase
        if (p != null) {
            Gup.validatePurchaseCoroutine(
                SubscriptionData(SubscriptionRequestData(p)),
                subscriptionStore.getAnonymousId(),
                subscriptionStore.loadLongLivedSessionKey(),
                onSuccess,
                onError,
                dispatcher,
                responseDispatcher,
            )
        } else {
            // A receipt that is not a GooglePurchase calls onError synchronously on the caller's
            // thread.
            onError()
        }
    }

    /**
     * Launches a dialog asking user to confirm the purchase
     */
    override fun launchBillingFlow(
        activity: Activity,
        sku: String,
        previousPurchase: PurchaseReceipt?,
    ): Boolean {
        var result = true
        // With cached details, the flow is launched at once. Otherwise the details are fetched
        // first, cached, and the flow is launched from the query callback.
        skuDetails[sku]?.let {
            result = launchBillingFlow(activity, it, previousPurchase)
        } ?: run {
            val skuDetailsParams =
                SkuDetailsParams
                    .newBuilder()
                    .setSkusList(listOf(sku))
                    .setType(BillingClient.SkuType.SUBS).build()
            playStoreBillingClient.querySkuDetailsAsync(skuDetailsParams) { billingResult, skuDetailsList ->
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        if (skuDetailsList.orEmpty().isNotEmpty()) {
                            skuDetailsList?.forEach { details ->
                                val googleSkuDetails =
                                    GoogleProductDetails(details).also {
                                        // Details fetched here are cached, so the next launch for
                                        // the same SKU skips the query.
                                        skuDetails[details.sku] = it
                                    }
                                result = launchBillingFlow(activity, googleSkuDetails, previousPurchase)
                            }
                        } else {
                            Log.e(LOG_TAG, "No SKU details")
                        }
                    }

                    else -> {
                        Log.e(LOG_TAG, billingResult.debugMessage)
                        result = false
                    }
                }
            }
        }

        return result
    }

    /**
     * Removes [sku] from [skus] and returns the first remaining SKU, or null
     */
    private fun isUpgrade(
        sku: String,
        skus: Set<String>?,
    ): String? = run {
        skus?.let { (it as MutableCollection<String>).remove(sku) }
        skus?.firstOrNull()
    }

    fun launchBillingFlow(
        activity: Activity,
        skuDetails: GoogleProductDetails,
        previousPurchase: PurchaseReceipt?,
    ): Boolean {
        val flowParams =
            BillingFlowParams
                .newBuilder()
                .setSkuDetails(skuDetails.skuDetails)

        // A previous purchase turns the flow into a replacement of that subscription, using its
        // token and WITH_TIME_PRORATION.
        previousPurchase?.let {
            val updateParams =
                BillingFlowParams.SubscriptionUpdateParams
                    .newBuilder()
                    .setOldPurchaseToken(previousPurchase.purchaseToken)
                    .setSubscriptionReplacementMode(
                        BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITH_TIME_PRORATION,
                    ).build()
            flowParams.setSubscriptionUpdateParams(updateParams)
        }
        // True only when the launch itself returns OK. The outcome of the purchase arrives later
        // through onPurchasesUpdated.
        return when (playStoreBillingClient.launchBillingFlow(activity, flowParams.build()).responseCode) {
            BillingClient.BillingResponseCode.OK -> { // 0
                true
            }

            else -> {
                false
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        Log.d(LOG_TAG, "onBillingServiceDisconnected")
        // The delay comes from nextIncrement, so reconnects wait 1 s, 2 s, 4 s and so on. The
        // reconnect runs on the main looper.
        Handler(Looper.getMainLooper()).postDelayed({
            connectToPlayBillingService()
        }, retryPolicy.nextIncrement())
    }

    private fun acknowledgePurchasesAsync(purchases: List<GooglePurchase>) {
        // isAcknowledged is captured when the GooglePurchase is built, so a purchase acknowledged
        // after wrapping is acknowledged again. Results are only logged.
        purchases.forEach { p: GooglePurchase ->
            if (!p.isAcknowledged) {
                val acknowledgeParams =
                    AcknowledgePurchaseParams
                        .newBuilder()
                        .setPurchaseToken(p.purchaseToken)
                        .build()
                playStoreBillingClient.acknowledgePurchase(acknowledgeParams) { billingResult ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        Log.d(LOG_TAG, "acknowledgePurchasesAsync response is OK")
                    } else {
                        Log.d(LOG_TAG, "acknowledgePurchasesAsync response is ${billingResult.debugMessage}")
                    }
                }
            }
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Any setup result resets the back-off, so the next disconnect again starts at 1,000 ms.
        retryPolicy.reset()
        when (billingResult.responseCode) {
            // The BillingService has successfully been set up and is ready to use.
            BillingClient.BillingResponseCode.OK -> { // 0
                Log.d(LOG_TAG, "onBillingSetupFinished successfully")
                initializePurchases()
            }

            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> { // -1
                Log.d(LOG_TAG, billingResult.debugMessage)
                listener?.onPermanentFailure()
            }

            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> { // 5
                // This DEVELOPER_ERROR message is not treated as a failure, because it reports
                // that a connection attempt is already under way rather than that setup failed.
                if (!billingResult.debugMessage.contains("Client is already in the process of connecting to billing service")) {
                    Log.d(LOG_TAG, billingResult.debugMessage)
                    listener?.onPermanentFailure()
                }
            }

            BillingClient.BillingResponseCode.ERROR -> { // 6
                // transient failure
                Log.d(LOG_TAG, billingResult.debugMessage)
                listener?.onTransientFailure()
            }

            else -> {
                Log.d(LOG_TAG, billingResult.debugMessage)
                listener?.onPermanentFailure()
            }
        }
    }

    private fun initializePurchases() {
        // An unsupported feature, or a disconnected service during the check, is reported as a
        // permanent failure, and no query is made.
        if (simulatedIABFailure || !isSubscriptionSupported()) {
            listener?.onPermanentFailure()
        } else {
            queryPurchasesAsync()
            // With a null skuList, no product details are prefetched. They are fetched only when
            // launchBillingFlow needs them.
            skuList?.let {
                querySkuDetailsAsync(BillingClient.ProductType.SUBS, it)
            }
        }
    }

    private fun querySkuDetailsAsync(
        skuType: String,
        skuList: List<String>,
    ) {
        val detailsParams =
            SkuDetailsParams
                .newBuilder()
                .setSkusList(skuList)
                .setType(skuType)
                .build()

        Log.d(LOG_TAG, "querySkuDetailsAsync for $skuType")
        // On OK, every returned SKU is cached under its own id, replacing any earlier entry. Any
        // other response is only logged, and the cache stays as it was.
        playStoreBillingClient.querySkuDetailsAsync(detailsParams) { billingResult, skuDetailsList ->
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    skuDetailsList?.forEach {
                        skuDetails[it.sku] = GoogleProductDetails(it)
                    }
                }
                else -> {
                    Log.e(LOG_TAG, billingResult.debugMessage)
                }
            }
        }
    }

    private fun isSubscriptionSupported(): Boolean {
        val billingResult =
            playStoreBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        var isValid = false
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                // A disconnect during the check starts a reconnect, but the check still returns
                // false.
                connectToPlayBillingService()
            }
            BillingClient.BillingResponseCode.OK -> {
                isValid = true
            }
            else -> {
                Log.w(LOG_TAG, "isSubscriptionSupported() error: ${billingResult.debugMessage}")
            }
        }
        return isValid
    }

    /**
     * The delays run 1,000, 2,000, 4,000 … 512,000 ms, then settle at 900,000 ms (15 minutes),
     * because 1,024,000 is capped to maxMS.
     */
    private val retryPolicy = object : RetryPolicy {
        override val initialRetryMS: Long = 1_000L
        override val maxMS: Long = 15 * 60 * 1_000L
        override val backoffFactor: Long = 2L
        override var retryDelay: Long = initialRetryMS
    }

    interface RetryPolicy {
        val initialRetryMS: Long
        val maxMS: Long
        val backoffFactor: Long
        var retryDelay: Long

        fun reset() {
            retryDelay = initialRetryMS
        }

        // Returns the current delay and grows the next one, capped at maxMS
        fun nextIncrement(): Long {
            // The current delay is returned before it grows. The first call after reset returns
            // 1,000 ms and leaves 2,000 ms for the next call.
            val delay = retryDelay
            if (retryDelay < maxMS) {
                retryDelay = min(retryDelay * backoffFactor, maxMS)
            }
            return delay
        }
    }

    /**
     * GoogleSubscriptionState compares cancelReason with these ordinals (USER_CANCELLED is 0), so
     * reordering the constants changes which records count as EXPIRED.
     */
    enum class SubscriptionCancelReason {
        USER_CANCELLED,
        BILLING_ISSUE,
        REPLACED,
        DEVELOPER_CANCELLED,
    }

    class GoogleProductDetails(
        val skuDetails: SkuDetails,
    ) : ProductDetails {
        /**
         * All values are copied from the SkuDetails once, when the object is built.
         */
        override val title: String = skuDetails.title
        override val price: String = skuDetails.price
        override val subscriptionPeriod: String = skuDetails.subscriptionPeriod
        override val priceAmountMicros: Long = skuDetails.priceAmountMicros
        override val priceCurrencyCode: String = skuDetails.priceCurrencyCode
        override val introductoryPricePeriod: String = skuDetails.introductoryPricePeriod

        /**
         * For example, "P1W" gives 7 × 1 × 86,400,000 = 604,800,000 ms, and "P3M" gives 3 × 30
         * days = 7,776,000,000 ms. An unmatched or null input gives 0.
         */
        val introPeriodInMillis: Long = parsePeriodInMillis(skuDetails.introductoryPricePeriod)
        val period = parsePeriod(skuDetails.subscriptionPeriod)
        var promotionText: String? = null
            private set
        /**
         * With price "$4.99" and period "Month", this gives "Then $4.99 per month", lowercased in
         * the default locale. It is null when the price is blank or the period does not parse.
         */
        val priceText: String? =
            if (price.isNotBlank() && period != null) {
                "Then $price per ${period.lowercase(Locale.getDefault())}"
            } else {
                null
            }
        val combinedText: String? =
            if (promotionText != null && priceText != null) {
                "$promotionText<br>$priceText"
            } else {
                null
            }

        /**
         * Months count as 30 days and years as 365. A count that fails toInt leaves multiple at 0,
         * so the result is 0.
         */
        private fun parsePeriodInMillis(input: String?): Long {
            var count = 0L
            input?.let { period ->
                val matcher = periodPattern.matcher(period)
                if (matcher.matches()) {
                    val days =
                        when (matcher.group(2)) {
                            "D" -> 1 // day
                            "W" -> 7 // week
                            "M" -> 30 // month
                            "Y" -> 365 // year
                            else -> 0
                        }
                    var multiple = 0
                    try {
                        matcher.group(1)?.let { multiple = it.toInt() }
                    } catch (e: Exception) {
                    }
                    count = days * multiple * 86_400_000L
                }
            }
            return count
        }

        /**
         * For example, "P1M" gives "Month" because numberWord turns "1" into an empty word, and
         * "P3M" gives "three Months". Input that does not match gives null.
         */
        private fun parsePeriod(input: String?): String? {
            var text: String? = null
            input?.let { period ->
                val matcher = periodPattern.matcher(period)
                if (matcher.matches()) {
                    text =
                        when (matcher.group(2)) {
                            "D" -> {
                                "Day"
                            }
                            "W" -> {
                                "Week"
                            }
                            "M" -> {
                                "Month"
                            }
                            "Y" -> {
                                "Year"
                            }
                            else -> {
                                null
                            }
                        }
                    text?.let { unit ->
                        val multiples = numberWord(matcher.group(1))
                        // The space and the plural "s" are added only when a count word exists, so
                        // a count of 1 reads as the bare unit.
                        text = "$multiples${if (multiples.isEmpty()) "" else " "}$unit${if (multiples.isEmpty()) "" else "s"}"
                    }
                }
            }
            return text
        }

        /**
         * Counts 1 to 9 become words, with 1 becoming an empty string. Any other digits are
         * returned as written, so "12" stays "12".
         */
        private fun numberWord(count: String?): String {
            return count?.let { raw ->
                raw.toString().let {
                    when (it) {
                        "1" -> ""
                        "2" -> "two"
                        "3" -> "three"
                        "4" -> "four"
                        "5" -> "five"
                        "6" -> "six"
                        "7" -> "seven"
                        "8" -> "eight"
                        "9" -> "nine"
                        else -> count
                    }
                }
            } ?: ""
        }

        /**
         * Reads a weeks part and a days part from the text after "P". For example, "P2W3D" gives 2
         * × 7 + 3 = 17, and "P14D" gives 14. Text not starting with "P" gives 0.
         */
        fun parseIsoDurationDays(isoString: String): Int {
            var counter = 0
            if (isoString.length > 3 && isoString.startsWith("P")) {
                val weeksIndex = isoString.indexOf('W')
                val daysIndex = isoString.indexOf('D')
                var weeks = 0
                var days = 0
                var daysStart = 1
                if (weeksIndex > 0) weeks = isoString.substring(1, weeksIndex).toIntOrNull() ?: 0
                // When a week part exists, the day number starts just after the W. Otherwise it
                // starts just after the P.
                if (weeksIndex > 0) daysStart = weeksIndex + 1
                if (daysIndex > 0) days = isoString.substring(daysStart, daysIndex).toIntOrNull() ?: 0
                counter = weeks * 7 + days
            }
            return counter
        }

        companion object {
            /**
             * Accepts only "P", one or more digits, then W, M or Y. Group 1 is the count and group
             * 2 is the unit.
             */
            val periodPattern: Pattern = Pattern.compile("^P(\\d+)([WMY])\$")
        }
    }

    class GooglePurchase(
        val purchase: Purchase,
    ) : PurchaseReceipt {
        override val purchaseToken: String = purchase.purchaseToken
        override val orderId: String = purchase.orderId ?: ""
        /**
         * The SKU is the first element of purchase.skus, so a purchase must carry at least one
         * SKU, or an IndexOutOfBoundsException is thrown.
         */
        override val sku: String = purchase.skus[0]
        override val purchaseTime: Long = purchase.purchaseTime
        override val active: Boolean = true
        val isAcknowledged: Boolean = purchase.isAcknowledged

        override fun toJson(): String {
            return purchase.originalJson
        }

        companion object {
            fun fromJson(
                json: String,
                signature: String? = null,
            ): PurchaseReceipt {
                return GooglePurchase(Purchase(json, signature ?: ""))
            }
        }
    }

    /**
     * Jackson fills these fields, and ignoreUnknown lets the JSON carry fields with no matching
     * property.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class GoogleSubscriptionState(winbackEligibilityDays: Double) : SubscriptionState {
        var kind: String? = null
        var startTimeMillis: Long? = null
        var expiryTimeMillis: Long? = null
            set(value) {
                field = value
                // The expiry flags are computed against the clock at the moment the value is set,
                // not when the status is read. A null expiry leaves both flags false, which maps
                // to INVALID.
                field?.let {
                    futureExpiry = it.toLong() > System.currentTimeMillis()
                    pastExpiry = it <= System.currentTimeMillis()
                }
            }
        var futureExpiry: Boolean = false
        var pastExpiry: Boolean = false
        var autoRenewing: Boolean = false
        var cancelReason: Int = 0
        var countryCode: String? = null
        var paymentState: Int = -1
        var orderId: String? = null
        var linkedPurchaseToken: String? = null
        var purchaseType: Int = 0
        var userCancellationTimeMillis: Long? = null
        var autoResumeTimeMillis: Long? = null

        /**
         * The window is converted from days to milliseconds. For example, 30 days is 2,592,000,000
         * ms.
         */
        private val winbackEligibilityMillis = winbackEligibilityDays * 24 * 60 * 60 * 1000

        override fun getStatus(): SubscriptionStatus {
            return getSubscriptionState()
        }

        /**
         * These helpers test paymentState for exactly 1 or 0, while getSubscriptionState treats
         * any positive value like 1.
         */
        fun isActive(): Boolean = futureExpiry && paymentState == 1 && autoRenewing
        fun isInGracePeriod(): Boolean = futureExpiry && paymentState == 0 && autoRenewing
        fun isOnHold(): Boolean = pastExpiry && paymentState == 0 && autoRenewing
        fun isPaused(): Boolean = pastExpiry && paymentState == 1 && autoRenewing
        // in time but canceled
        fun isCancelled(): Boolean = futureExpiry && paymentState == 1 && !autoRenewing

        fun getSubscriptionState(): SubscriptionStatus {
            // True when the expiry lies further in the past than the winback window. With a 30-day
            // window, an expiry 40 days ago gives true and one 10 days ago gives false. A null
            // expiry gives false.
            val belowThreshold = expiryTimeMillis?.let { t ->
                System.currentTimeMillis() - t > winbackEligibilityMillis
            } ?: false

            return when {
                // active or grace
                futureExpiry -> {
                    when {
                        // A future expiry with a positive payment state is ACTIVE if auto-renewing
                        // and CANCELLED otherwise. A zero payment state is IN_GRACE_PERIOD only
                        // while renewing, and the default of -1 gives INVALID.
                        paymentState > 0 -> {
                            if (autoRenewing) {
                                SubscriptionStatus.ACTIVE
                            } else {
                                SubscriptionStatus.CANCELLED
                            }
                        }

                        paymentState == 0 -> {
                            if (autoRenewing) {
                                SubscriptionStatus.IN_GRACE_PERIOD
                            } else {
                                SubscriptionStatus.INVALID
                            }
                        }

                        else -> {
                            SubscriptionStatus.INVALID
                        }
                    }
                }

                // paused, on hold or expired
                pastExpiry -> {
                    when {
                        autoRenewing -> {
                            when {
                                paymentState > 0 -> {
                                    SubscriptionStatus.PAUSED
                                }

                                paymentState == 0 -> {
                                    SubscriptionStatus.ON_HOLD
                                }

                                else -> {
                                    SubscriptionStatus.INVALID
                                }
                            }
                        }
                        else -> {
                            // A lapsed, non-renewing record counts as EXPIRED only when the user
                            // cancelled (ordinal 0) and the expiry is still inside the winback
                            // window. For example, 10 days past a 30-day window gives EXPIRED, and
                            // 40 days gives INVALID.
                            if (cancelReason == SubscriptionCancelReason.USER_CANCELLED.ordinal && !belowThreshold) {
                                SubscriptionStatus.EXPIRED
                            } else {
                                SubscriptionStatus.INVALID
                            }
                        }
                    }
                }
                else -> SubscriptionStatus.INVALID
            }
        }
    }

    /**
     * A missing order id becomes an empty string, and the receipt is the purchase's raw JSON.
     */
    data class SubscriptionRequestData(val orderId: String, val receipt: String) {
        constructor(purchase: Purchase) : this(
            orderId = purchase.orderId ?: "",
            receipt = purchase.originalJson,
        )
    }

    data class SubscriptionData(val request: SubscriptionRequestData)
}
