/*
 * Connects the app's BillingService interface to the in-app purchasing PurchasingService. Each
 * request sent to the service has its RequestId stored in a pending set, and each asynchronous
 * PurchasingListener callback acts only on a response whose id is still pending, consuming that
 * id. Product data fills a per-sku cache that getProductDetails reads. Purchase-update pages
 * collect receipts in purchases until the last page, when they are handed to the listener as
 * AmazonPurchase objects. AmazonPurchase also converts to and from JSON, keeping its date strings
 * in step with its Date fields.
 */
package com.alravik.android.subscriptions

import android.app.Activity
import android.content.Context
import android.util.Log
import com.amazon.device.iap.PurchasingListener
import com.amazon.device.iap.PurchasingService
import com.amazon.device.iap.model.FulfillmentResult
import com.amazon.device.iap.model.Product
import com.amazon.device.iap.model.ProductDataResponse
import com.amazon.device.iap.model.ProductType
import com.amazon.device.iap.model.PurchaseResponse
import com.amazon.device.iap.model.PurchaseUpdatesResponse
import com.amazon.device.iap.model.Receipt
import com.amazon.device.iap.model.RequestId
import com.amazon.device.iap.model.UserDataResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.alravik.android.content.gup.impl.GupMeta
import com.alravik.android.content.gup.impl.GupStatus
import com.alravik.android.content.gup.impl.SubscriptionState
import com.alravik.android.content.gup.impl.SubscriptionStatus
import java.text.ParseException
import java.util.Date
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/**
 * The constructor is private, so instances come only from the companion init, which registers the
 * listener before any request is sent; listener and skuList are var so disconnect can drop them.
 */
class AmazonBillingService private constructor(
    private var listener: BillingService.BillingListener?,
    private var skuList: List<String>? = null,
    private val subscriptionStore: SubscriptionStore
) : PurchasingListener, BillingService {

    /**
     * Null until a successful user-data response arrives, and reset to null when that request
     * fails or is not supported.
     */
    private var amazonUserId: String? = null
    private var amazonMarketplace: String? = null
    /**
     * Keyed by sku; filled by successful product-data responses and emptied on failure, on a null
     * product map or by disconnect.
     */
    private val productDetails: MutableMap<String, AmazonProductDetails> = mutableMapOf()

    /**
     * The listener must be registered first so responses to the following requests reach this
     * object; user data is always requested, product data and purchase updates only when skuList
     * has entries.
     */
    private fun init(context: Context) {
        PurchasingService.registerListener(context, this)
        requestIds.add(PurchasingService.getUserData())
        if (!skuList.isNullOrEmpty()) {
            skuList?.let {
                // getProductData takes a Set, so the list is copied and any duplicate skus
                // collapse to one.
                val skuSet = mutableSetOf<String>()
                skuSet.addAll(it)
                try {
                    requestIds.add(PurchasingService.getProductData(skuSet))
                } catch (ex: Exception) {
                    // An exception here leaves init before getPurchaseUpdates is called, so no
                    // purchase-update request is made.
                    return
                }
            }
            // false asks only for updates since the previous request rather than the full purchase
            // history.
            requestIds.add(PurchasingService.getPurchaseUpdates(false))
        }
    }

    override fun getProductDetails(sku: String): ProductDetails? {
        // Returns null for an unknown sku or before any product data has arrived.
        return productDetails[sku]
    }

    override fun disconnect() {
        // With the pending ids gone, acceptRequestOnce rejects any callback that arrives later.
        requestIds.clear()
        listener = null
        productDetails.clear()
        skuList = null
    }

    /**
     * Each PurchasingService call adds its id here, and acceptRequestOnce removes it when the
     * matching response is handled.
     */
    private val requestIds: MutableSet<RequestId> = mutableSetOf<RequestId>()
    /**
     * Collects receipts across paged purchase-update responses and is emptied after the final page
     * is delivered.
     */
    val purchases: MutableList<Receipt> = mutableListOf<Receipt>()

    override fun refreshPurchases() {
        // The result arrives later in onPurchaseUpdatesResponse.
        requestIds.add(PurchasingService.getPurchaseUpdates(false))
    }

    override fun updateSubscription(
        llSessionKey: String?,
        purchase: PurchaseReceipt,
        uaid: String?,
        listener: StatusListener?
    ) {
    }

    override fun isPurchaseInIntroPeriod(purchase: PurchaseReceipt): Boolean {
        // TODO: check intro period
        return false
    }

    override fun validatePurchaseCoroutine(
        purchase: PurchaseReceipt,
        onSuccess: (GupStatus) -> Unit,
        onError: () -> Unit,
        dispatcher: CoroutineDispatcher,
        responseDispatcher: CoroutineDispatcher
    ) {
        onSuccess(GupStatus(GupMeta(200)))
    }

    override fun launchBillingFlow(
        activity: Activity,
        sku: String,
        previousPurchase: PurchaseReceipt?
    ): Boolean {
        // Returns true as soon as the request is sent; the outcome comes later through
        // onPurchaseResponse.
        requestIds.add(PurchasingService.purchase(sku))
        return true
    }

    override fun onUserDataResponse(response: UserDataResponse) {
        val requestId: RequestId = response.requestId
        // A response whose id is unknown or already handled is dropped.
        if (!acceptRequestOnce(requestId)) {
            return
        }
        // A null status changes nothing, and the request id has already been consumed.
        response.requestStatus?.let { status ->
            when (status) {
                UserDataResponse.RequestStatus.SUCCESSFUL -> {
                    amazonUserId = response.userData.userId
                    amazonMarketplace = response.userData.marketplace
                    Log.d("BillingService", "userId: $amazonUserId")
                }
                // Both fields are cleared so values from an earlier success do not persist.
                UserDataResponse.RequestStatus.FAILED, UserDataResponse.RequestStatus.NOT_SUPPORTED -> {
                    amazonUserId = null
                    amazonMarketplace = null
                }
            }
        }

    }

    // We have received data from Amazon about one or more products that the application has requested.
    override fun onProductDataResponse(response: ProductDataResponse) {
        val status: ProductDataResponse.RequestStatus
        val requestId: RequestId
        requestId = response.requestId
        if (!acceptRequestOnce(requestId)) {
            return
        }
        // The id is consumed before this null check, so a response with no status is never
        // processed.
        status = response.getRequestStatus() ?: return
        when (status) {
            ProductDataResponse.RequestStatus.SUCCESSFUL -> {
                Log.d("BillingService", "onProductDataResponse SUCCESSFUL " + response.getProductData()?.keys)
                // Skus reported as unavailable are removed; for example, if A and B are requested
                // and B is unavailable, only A is cached.
                val productData = response.getProductData()?.filterKeys { key ->
                        !(response.getUnavailableSkus()?.contains(key) ?: false)
                    }

                val map = productData?.map { Pair(it.key, it.value) }?.toMap()

                // putAll merges, so cached skus absent from this response keep their earlier
                // details.
                productDetails.putAll(map?.let {
                    it.map { pd ->
                        Pair(pd.key, AmazonProductDetails(pd.value))
                    }
                }?.toMap() ?: emptyMap() )

                // A null product map empties the whole cache, including entries from earlier
                // responses.
                if (productData == null) {
                    productDetails.clear()
                }
                response.productData?.filterKeys { key ->
                    !(response.unavailableSkus?.contains(key) ?: false)
                }?.forEach { }
            }
            ProductDataResponse.RequestStatus.FAILED, ProductDataResponse.RequestStatus.NOT_SUPPORTED -> {
                Log.d("BillingService", "onProductDataResponse FAILED")
                productDetails.clear()
            }
        }
    }

    // We have received information about the Appstore webshop user's purchase history
    override fun onPurchaseUpdatesResponse(response: PurchaseUpdatesResponse) {
        val status: PurchaseUpdatesResponse.RequestStatus
        val requestId: RequestId
        requestId = response.requestId
        if (!acceptRequestOnce(requestId)) {
            return
        }
        status = response.getRequestStatus() ?: return
        when (status) {
            PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL -> {
                Log.d("BillingService", "onPurchaseUpdatesResponse SUCCESSFUL")
                response.receipts.forEach {
                    Log.d("BillingService", "isCanceled=" + it.isCanceled + ", receipt: " + it)
                }
                // Receipts are added before hasMore is checked, so every page builds up in the
                // same list.
                purchases.addAll(response.receipts)
                if (response.hasMore()) {
                    // The next page gets a new pending id, so its response passes
                    // acceptRequestOnce.
                    requestIds.add(PurchasingService.getPurchaseUpdates(false))
                } else {
                    Log.d("BillingService", "onPurchaseUpdatesResponse - purchases: ${purchases.size}")
                    // Receipts go to the listener in the order received, followed by one
                    // completion call; with no listener they are just discarded.
                    listener?.let { listener ->
                        purchases.forEach { listener.onPurchaseUpdated(AmazonPurchase(it), null) }
                        listener.onPurchaseUpdatesComplete()
                    }
                    purchases.clear()
                }
            }
            PurchaseUpdatesResponse.RequestStatus.FAILED, PurchaseUpdatesResponse.RequestStatus.NOT_SUPPORTED -> {
                Log.d("BillingService", "onPurchaseUpdatesResponse FAILED")
                // purchases is not cleared here, so receipts from earlier pages stay and are
                // delivered with the next successful final page.
                listener?.onPermanentFailure()
            }
        }
    }

    override fun onPurchaseResponse(response: PurchaseResponse) {
        val status: PurchaseResponse.RequestStatus
        val requestId: RequestId
        requestId = response.requestId
        if (!acceptRequestOnce(requestId)) {
            return
        }
        status = response.getRequestStatus() ?: return

        when (status) {
            PurchaseResponse.RequestStatus.SUCCESSFUL -> {
                Log.d("BillingService", "onPurchaseResponse SUCCESSFUL " + response.receipt)
                // Fulfillment is reported to the service before and regardless of any listener
                // notification.
                PurchasingService.notifyFulfillment(
                    response.receipt.receiptId,
                    FulfillmentResult.FULFILLED
                )
                listener?.onPurchaseAdded(AmazonPurchase(response.receipt), null)
            }
            PurchaseResponse.RequestStatus.ALREADY_PURCHASED -> {
            }
            PurchaseResponse.RequestStatus.INVALID_SKU -> Log.d("BillingService", "onPurchaseResponse INVALID_SKU")
            PurchaseResponse.RequestStatus.FAILED, PurchaseResponse.RequestStatus.NOT_SUPPORTED -> {
                Log.d("BillingService", "onPurchaseResponse FAILED")
                // A failed purchase is reported as transient, while a failed purchase-update
                // request is reported as permanent.
                listener?.onTransientFailure()
            }
        }
    }

    /**
     * Accepts a response only if its request ID is still pending, and consumes that ID.
     */
    private fun acceptRequestOnce(requestId: RequestId): Boolean {
        // For example, if the same id is delivered twice, the first call returns true and the
        // second returns false.
        return if (!requestIds.contains(requestId)) {
            false
        } else {
            requestIds.remove(requestId)
            true
        }
    }

    /**
     * Adapts a Product to ProductDetails; title, price and subscriptionPeriod are read once, at
     * construction.
     */
    class AmazonProductDetails(val product: Product): ProductDetails {
        // TODO - decide to build our own classes for storing product details
        // or continue to adapt these
        override val title = product.title
        override val price = product.price
        override val priceAmountMicros = 4_990_000L
        override val priceCurrencyCode = "USD"
        override val subscriptionPeriod = product.subscriptionPeriod
        override val introductoryPricePeriod: String = ""

        init {
            product.freeTrialPeriod
            product.promotions?.forEach { promotion ->
                promotion.promotionPlans.size
            }
        }
    }

    /**
     * Serial names differ from property names: the sku property is written as "termSku" and
     * baseSku as "sku"; the Date fields are transient, so only their string forms reach JSON.
     */
    @Serializable
    @JsonIgnoreProperties(ignoreUnknown = true)
    class AmazonPurchase(
        override var purchaseToken: String = "",
        override var orderId: String = "",
        @SerialName("termSku") override var sku: String = "",
        override var purchaseTime: Long = 0L,
        @SerialName("sku") var baseSku: String? = null,
        var productType: String? = ProductType.SUBSCRIPTION.name,
        @SerialName("purchaseDate") var purchaseDateString: String? = null,
        @SerialName("endDate") var cancelDateString: String? = null,
        @Transient var purchaseDate: Date? = null,
        @Transient var cancelDate: Date? = null
    ) : PurchaseReceipt {

        /**
         * The receiptId fills both purchaseToken and orderId, and purchaseTime is the purchase
         * date in epoch milliseconds.
         */
        constructor(receipt: Receipt) : this() {
            purchaseToken = receipt.receiptId
            orderId = receipt.receiptId
            sku = receipt.sku
            purchaseTime = receipt.purchaseDate.time
            purchaseDate = receipt.purchaseDate
            cancelDate = receipt.cancelDate
            productType = receipt.productType?.name

            // These strings hold the serialized form of the dates, because the Date fields
            // themselves are not serialized.
            purchaseDate?.let { purchaseDateString = formatter.format(it) }
            cancelDate?.let { cancelDateString = formatter.format(it) }
        }

        /**
         * A receipt counts as inactive once it has any cancel date, including one in the future.
         */
        override val active: Boolean
            get() = cancelDate == null

        companion object {
            /**
             * Returns null on any decoding failure; decoded instances keep their Date fields null
             * until toJson parses the strings.
             */
            fun fromJson(json: String, signature: String? = null): PurchaseReceipt? {
                return try {
                    jsonInstance.decodeFromString<AmazonPurchase>(json)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    null
                }
            }
        }

        override fun toJson(): String {

            // After decoding only the strings are set, so they are parsed back here and
            // purchaseTime is recomputed; a parse failure leaves the date null and purchaseTime
            // unchanged.
            if (purchaseDateString != null && purchaseDate == null) {
                try {
                    purchaseDate = formatter.parse(purchaseDateString!!)
                    purchaseDate?.let { purchaseTime = it.time }
                } catch (ex: ParseException) {
                }
            }
            if (cancelDateString != null && cancelDate == null) {
                try {
                    cancelDate = formatter.parse(cancelDateString!!)
                } catch (ex: ParseException) {
                }
            }
            // Returns an empty string if encoding fails.
            return try {
                jsonInstance.encodeToString(this)
            } catch (ex: Exception) {
                ex.printStackTrace()
                ""
            }
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class AmazonSubscriptionState: SubscriptionState {
        override fun getStatus(): SubscriptionStatus = SubscriptionStatus.ACTIVE

    }

    companion object {
        @JvmStatic
        internal fun init(
            context: Context,
            listener: BillingService.BillingListener?,
            skuList: List<String>?,
            subscriptionStore: SubscriptionStore
        ): BillingService {
            // apply runs the private init on the new instance before returning it.
            return AmazonBillingService(listener, skuList, subscriptionStore).apply {
                init(context)
            }
        }
    }
}
