/*
 * Defines the store-neutral billing contract: callers launch purchases, refresh and validate
 * receipts, and hear about results through BillingListener callbacks. The companion picks the
 * concrete service once, at creation: Amazon devices get the Amazon implementation and all others
 * the Google one, both built from the same context, listener, SKU list and SubscriptionStore. It
 * also builds the store page where a user manages a subscription, again chosen by device type.
 */
package com.alravik.android.subscriptions

import android.app.Activity
import android.content.Context
import com.alravik.android.content.gup.impl.GupStatus
import com.alravik.android.content.gup.impl.GupStatusResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

public interface BillingService {
    /**
     * Callbacks through which an implementation reports purchase events; the GupStatusResponse
     * arguments are nullable, so a purchase can be reported without a server state.
     */
    public interface BillingListener {
        public fun onPurchaseAdded(purchase: PurchaseReceipt, state: GupStatusResponse?)
        public fun onPurchaseUpdated(purchase: PurchaseReceipt, state: GupStatusResponse?)
        public fun onPurchaseUpdatesComplete()
        public fun onPurchaseValidating(purchase: PurchaseReceipt)
        public fun onPurchasesInitialized(
            purchases: List<PurchaseReceipt>,
            states: List<GupStatusResponse?>?,
        )

        public fun onPermanentFailure()
        public fun onTransientFailure()
        public fun onUserCanceled()
        public fun onValidationFailed(purchase: PurchaseReceipt)
    }

    public fun launchBillingFlow(activity: Activity, sku: String, previousPurchase: PurchaseReceipt?): Boolean
    public fun refreshPurchases()
    public fun getProductDetails(sku: String): ProductDetails?
    public fun disconnect()
    public fun isPurchaseInIntroPeriod(purchase: PurchaseReceipt): Boolean
    /**
     * Validation runs on dispatcher, IO by default, and the result callbacks run on
     * responseDispatcher, Main by default.
     */
    public fun validatePurchaseCoroutine(
        purchase: PurchaseReceipt,
        onSuccess: (GupStatus) -> Unit,
        onError: () -> Unit,
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
        responseDispatcher: CoroutineDispatcher = Dispatchers.Main,
    )
    public fun updateSubscription(llSessionKey: String?, purchase: PurchaseReceipt, uaid: String? = null, listener: StatusListener? = null)
    public companion object {
        // winbackEligibilityDays is passed only to the Google service; the Amazon path ignores it.
        internal fun newInstance(context: Context, listener: BillingListener?, skuList: List<String>? = null, subscriptionStore: SubscriptionStore, winbackEligibilityDays: Double): BillingService {
            if (isAmazonBuild()) {
                return AmazonBillingService.init(context, listener, skuList, subscriptionStore)
            } else {
                return GoogleBillingService.init(context, listener, skuList, subscriptionStore, winbackEligibilityDays)
            }
        }

        // On Amazon devices the sku is ignored and only the package name goes into the link.
        public fun getAppstoreSubscriptionsUri(sku: String, packageName: String): String {
            val baseUri = "https://play.google.com/store/account/subscriptions?sku=$sku&package=$packageName"
            if (isAmazonBuild()) {
                return "http://www.amazon.com/gp/mas/dl/android?p=$packageName"
            }

            return baseUri
        }
    }
}
