/*
 * Ties in-app subscription purchases to the Gup user-account service and publishes the resulting
 * access state to the whole app. The companion's initialize builds a single shared instance. Its
 * constructor sets up a SubscriptionStore, initializes Gup when login URL, user URL and default
 * UAID are all present, starts a BillingService with itself as listener, and requests user data.
 * Billing callbacks store purchases and server statuses, re-check inactive purchases, and set a
 * process-wide initialized flag once. Callers use static companion members for access checks,
 * LiveData and user info; most return false, null or empty when no instance exists.
 */
package com.alravik.android.subscriptions

import android.app.Activity
import android.content.Context
import android.util.Log
import android.webkit.CookieManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alravik.android.content.gup.entities.GupUser
import com.alravik.android.content.gup.impl.GupStatusResponse
import com.alravik.android.content.gup.impl.SubscriptionStatus
import com.alravik.android.content.utils.prefs.PreferencesManager
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.alravik_user_platform.GupContent
import com.alravik.android.alravik_user_platform.GupContentKt
import java.lang.ref.WeakReference
import kotlin.text.last
import okhttp3.Request

/**
 * Receives BillingService callbacks and holds the per-instance configuration. The init block runs
 * in a fixed order: feature names and the store are set up first, because initializeGup and
 * requestGupUserData read the long-lived session key from the store, and billingService is created
 * before any code that uses it.
 */
public class SubscriptionManager  internal constructor(
    val applicationContext: Context,
    val accessControlEnabled: Boolean = true,
    val loginBaseUrl: String?,
    val userBaseUrl: String?,
    val customTabsEnabled: Boolean,
    val useAndroidAppUrls: Boolean,
    val customScheme: String?,
    val defaultUAID: String?,
    val uaidFeature: Map<String, String>? = null,
    addOnFeatures: Map<String, String>? = null,
    standaloneFeatures: Map<String, String>? = null,
    alwaysOnFeatures: Set<String>? = null,
    allSkus: List<String>? = null,
    localPublications: List<String>? = null,
    val postPurchaseHandler: SubscriptionPostPurchaseHandler? = null,
    val tracker: SubscriptionTracker? = null,
    private val listener: PurchaseInitializationListener?,
    winbackEligibilityDays: Double
) : BillingService.BillingListener {

    /**
     * Weakly holds the activity that started the last subscribe flow, so onPurchaseAdded can show
     * the post-purchase screen or finish it without keeping it alive. onPurchaseAdded clears it
     * after use.
     */
    private var activityContextRef: WeakReference<Activity>? = null
    /**
     * Set to true only by initializeGup when all three Gup settings are present.
     * isRegistrationActive reads it.
     */
    private var registrationActive = false

    /**
     * Inverts uaidFeature so a feature name maps back to its uaid; for example "u1" to "news"
     * becomes "news" to "u1". If two uaids share one feature, toMap keeps the later pair.
     */
    val featureUaid = uaidFeature?.map { it.value to it.key }?.toMap()

    /**
     * Union of the values (not the keys) of addOnFeatures and standaloneFeatures.
     * deleteUserLoginData and isFeatureActive use it.
     */
    private val featureNames = mutableSetOf<String>()
    /**
     * Holds the constructor's tracker plus any added through addTracker. Subscribe,
     * subscribe-failure and sign-out events go to every entry.
     */
    private var trackers: MutableList<SubscriptionTracker> = mutableListOf()
    private val localPublications: List<String>

    /**
     * Disconnects billing. disable calls this before it drops the shared instance.
     */
    fun dispose() {
        billingService.disconnect()
    }

    internal val subscriptionStore: SubscriptionStore
    private val billingService: BillingService
    init {
        // Only map values are collected here; the keys of both maps are used only by
        // SubscriptionStore.
        addOnFeatures?.let { featureNames.addAll(it.values) }
        standaloneFeatures?.let { featureNames.addAll(it.values) }
        this.localPublications = localPublications ?: emptyList()
        subscriptionStore = SubscriptionStore(
            applicationContext = applicationContext,
            addOnFeatures = addOnFeatures,
            standaloneFeatures = standaloneFeatures,
            alwaysOnFeatures = alwaysOnFeatures
        )
        // Must follow store creation, since it loads the stored long-lived session key.
        initializeGup()
        // Passing this as listener routes every billing callback below to this instance from the
        // moment the service exists.
        billingService = BillingService.newInstance(
            context = applicationContext,
            listener = this,
            skuList = allSkus,
            subscriptionStore = subscriptionStore,
            winbackEligibilityDays = winbackEligibilityDays
        )
        // Requested after billing starts; the result goes to UserDataCallback. It does nothing
        // when the Gup settings are incomplete.
        requestGupUserData()
        tracker?.let { trackers.add(it) }
    }

    /**
     * Initializes Gup only when loginBaseUrl, userBaseUrl and defaultUAID are all non-null.
     * Otherwise registration stays inactive and later Gup calls that depend on this guard are
     * skipped.
     */
    internal fun initializeGup() {
        if (loginBaseUrl != null && userBaseUrl != null && defaultUAID != null) {
            registrationActive = true
            Gup.initialize(
                applicationContext = applicationContext,
                customTabsEnabled = customTabsEnabled,
                useAndroidAppUrls = useAndroidAppUrls,
                loginBaseUrl = loginBaseUrl,
                userBaseUrl = userBaseUrl,
                defaultUAID = defaultUAID,
                uaidFeature = uaidFeature,
                localPublications = localPublications,
                baseCustomTabScheme = customScheme,
                longLivedSessionKey = subscriptionStore.loadLongLivedSessionKey(),
                gupHandler = GupContentKt(GupContent.getGupService())
            )
        }
    }

    /**
     * Uses the same three-value guard as initializeGup, so user data is never requested from an
     * uninitialized Gup.
     */
    internal fun requestGupUserData() {
        if (loginBaseUrl != null && userBaseUrl != null && defaultUAID != null) {
            Gup.requestUserData(
                longLivedSessionKey = subscriptionStore.loadLongLivedSessionKey(),
                anonymousId = subscriptionStore.getAnonymousId(),
                uaidFeature = uaidFeature,
                localPublications = localPublications,
                listener = UserDataCallback(this)
            )
        }
    }

    /**
     * Starts login. A user who has a native subscription but no login passes no session keys or
     * anonymous id. If Gup.getLoginUrl returns null, the caller's listener completes at once and
     * the login UI opens directly. Otherwise the returned URL is fetched with the shared OkHttp
     * client, and LoginFlowCallback receives the listener and every argument needed to continue.
     */
    fun launchLoginFlow(context: Context, qsps: String? = null, listener: LoginStatusCheckListener? = null, uaid: String? = null) {
        val gupListener =
            SubscriptionGupListener(this, trackers, SubscriptionGupListener.ActionType.LOGIN, getFeatureName(uaid))
        val (llSessionKey, sessionKey, anonId) =
            when (isInAppSubscriberOnly(context)) {
                true -> Triple(null, null, null)
                else -> Triple(subscriptionStore.loadLongLivedSessionKey(), subscriptionStore.loadSessionKey(), subscriptionStore.getAnonymousId())
            }
        val eidSessionKeys: String? = Gup.getLoginUrl(longLivedSessionKey = llSessionKey, anonymousId = anonId, uaid = uaid)
        if (eidSessionKeys == null) {
            listener?.onComplete()
            Gup.launchLogin(context, llSessionKey, sessionKey, anonId, gupListener, qsps)
        }
        else {
            val request = Request.Builder()
                .url(eidSessionKeys)
                .build()
            ContentRetriever.okHttpClient?.newCall(request)?.enqueue(LoginFlowCallback(listener, gupListener, context, llSessionKey, sessionKey, anonId, qsps))
        }
    }

    /**
     * Same listener setup as login, but the create-account flow receives only the anonymous id and
     * qsps.
     */
    fun launchCreateAccountFlow(context: Context, qsps: String? = null, uaid: String? = null) {
        val gupListener = SubscriptionGupListener(this, trackers, SubscriptionGupListener.ActionType.CREATE_ACCOUNT, getFeatureName(uaid))
        Gup.launchCreateAccount(context, gupListener, subscriptionStore.getAnonymousId(), qsps)
    }

    fun launchActivateAccessFlow(context: Context, qsps: String? = null, uaid: String? = null) {
        val gupListener = SubscriptionGupListener(this, trackers, SubscriptionGupListener.ActionType.ACTIVATE_ACCESS, getFeatureName(uaid))
        Gup.launchActivateAccess(context, gupListener, subscriptionStore.getAnonymousId(), qsps)
    }

    /**
     * Returns null for a null uaid and for a uaid not present in uaidFeature.
     */
    fun getFeatureName(uaid: String? = null): String? {
        return uaid?.let { uaidFeature?.get(it) }
    }

    /**
     * Clears stored login data for every known feature and logs out of Gup. It then removes all
     * WebView cookies and flushes them so the cleared state reaches storage. The sign-in prompt
     * flag is set so knownUserLoggedOut can report the change, and every tracker gets onSignOut.
     */
    fun logoutAsync() {
        deleteUserLoginData()
        Gup.gupLogout()
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        subscriptionStore.setShowStatusChangedSignInPrompt(true)
        trackers.forEach {
            it.onSignOut(applicationContext)
        }
    }

    fun deleteUserLoginData() {
        subscriptionStore.deleteUserLoginData(featureNames)
    }

    /**
     * Remembers the activity for onPurchaseAdded. It passes the most recent purchase of the SKU's
     * standalone feature to the billing flow; the feature is null for a SKU with no standalone
     * feature. If billing refuses to launch, each tracker gets the feature overload of
     * onSubscribeFailed when a feature is known, or the plain one otherwise.
     */
    fun launchSubscribeFlow(activity: Activity, sku: String) {
        activityContextRef = WeakReference(activity)
        val featureName = subscriptionStore.identifyStandaloneFeature(sku)
        if (!billingService.launchBillingFlow(activity, sku, subscriptionStore.getMostRecentPurchase(featureName))) {
            trackers.forEach {
                featureName?.let { feature ->
                    it.onSubscribeFailed(feature, applicationContext)
                } ?: run {
                    it.onSubscribeFailed(applicationContext)
                }
            }
        }
    }

    /**
     * Works only when a long-lived session key is stored; otherwise it returns without calling the
     * listener. For a SKU with no standalone feature, both the feature name and the uaid looked up
     * from featureUaid are null.
     */
    fun syncAccessSubscription(user: GupUser, purchase: PurchaseReceipt, listener: GupListener) {
        Log.d("SubscriptionStore","syncAccessSubscription")
        subscriptionStore.loadLongLivedSessionKey()?.let { llSessionKey ->
            val featureName = subscriptionStore.identifyStandaloneFeature(purchase.sku)
            billingService.updateSubscription(
                llSessionKey, purchase, featureUaid?.get(featureName),
                SubscriptionSyncListener(this, llSessionKey, user.anonymousId, listener, featureName))
        }
    }

    /**
     * Only the constructor's tracker receives onUserDataRetrieved; trackers added later through
     * addTracker do not. Companion user listeners are notified afterwards.
     */
    fun saveUserData(user: GupUser, jsonUserData: String, featureName: String? = null) {
        Log.i("SubscriptionManager","saveUserData(featureName = ${featureName})")
        subscriptionStore.saveUserData(user, jsonUserData, featureName)
        tracker?.onUserDataRetrieved(applicationContext, user, featureName)
        onSaveUserData(user, featureName)
    }

    /**
     * Maps a SKU being validated to callers waiting on it. onPurchaseValidating creates the entry,
     * addValidationListener appends to it, and notifyValidationListeners answers every waiter and
     * then removes it.
     */
    val validationListeners = mutableMapOf<String, MutableList<PurchaseValidationListener>>()
    /**
     * Answers true at once when stored access exists, for the uaid's feature or in general.
     * Otherwise, if a SKU of the same standalone feature is still validating, the listener waits
     * on that SKU; if none is, it gets false at once. With no mapped feature, a validating SKU
     * that has no standalone feature matches. For example, uaid "u1" maps to "news", there is no
     * stored access, and SKU "s1" of "news" is validating: the listener is queued under "s1".
     */
    fun hasNativeSubscriptionAccessInternal(
        context: Context,
        uaid: String? = null,
        validationListener: PurchaseValidationListener
    ) {
        val featureName = uaidFeature?.get(uaid)
        val immediateValue = if (featureName != null) {
            SubscriptionStore.hasFeatureSubscriptionAccess(context, featureName)
        } else {
            SubscriptionStore.hasSubscriptionAccess(context)
        }

        // A null result from the store is treated the same as false.
        if (immediateValue != true) {
            // Wait for a purchase of the same feature that is still being validated
            val foundValidatingSku = validationListeners.keys.firstOrNull {
                subscriptionStore.identifyStandaloneFeature(it) == featureName
            }
            foundValidatingSku?.let {
                Log.d("SubscriptionManager","hasNativeSubscriptionAccess add callback")
                addValidationListener(it, validationListener)
            } ?: run {
                Log.d("SubscriptionManager","hasNativeSubscriptionAccess immediate false")
                validationListener.onPurchaseValid(false)
            }
            return
        }
        Log.d("SubscriptionManager","hasNativeSubscriptionAccess immediate true")
        validationListener.onPurchaseValid(true)
    }

    /**
     * Gives the companion's determinePurchaseProviding and determineSkuProviding access to the
     * store.
     */
    private fun getMostRecentPurchase(featureName: String?): PurchaseReceipt? {
        return subscriptionStore.getMostRecentPurchase(featureName)
    }

    /**
     * Marks the store fail-closed and reports failure. It still calls onInitialization so that
     * observers waiting for initialization are released.
     */
    override fun onTransientFailure() {
        subscriptionStore.failClosed()
        listener?.onInitializationFailed()
        onInitialization()
    }

    /**
     * Records the failure in the static store state, then reports and completes initialization in
     * the same way as a transient failure.
     */
    override fun onPermanentFailure() {
        SubscriptionStore.iabFailure()
        listener?.onInitializationFailed()
        onInitialization()
    }

    override fun onUserCanceled() {
        SubscriptionStore.userCanceled()
    }

    /**
     * Appends only when the SKU already has an entry; a listener for an unknown SKU is not stored
     * and will never be called.
     */
    fun addValidationListener(sku: String, listener: PurchaseValidationListener) {
        validationListeners[sku]?.add(listener)
    }

    /**
     * Each waiter is answered once: the entry is removed after the callbacks, so a second call for
     * the same SKU does nothing.
     */
    fun notifyValidationListeners(sku: String, isValid: Boolean) {
        validationListeners[sku]?.forEach {
            it.onPurchaseValid(isValid)
        }
        validationListeners.remove(sku)
    }


    /**
     * Stores the response's gup_lsid as login data and requests user data with it. On success it
     * saves the user and clears and flushes all WebView cookies; cancel, error and authentication
     * callbacks are ignored. A null response passes null for both calls.
     */
    private fun handleAccessForInAppOnlySub(response: GupStatusResponse?) {
        subscriptionStore.saveUserLoginData(response?.gup_lsid, null, true)
        Gup.requestUserData(response?.gup_lsid, null, null,
            object : GupListener {
                override fun onSuccess(user: GupUser, jsonUser: String, featureName: String?) {
                    saveUserData(user, jsonUser, featureName)
                    CookieManager.getInstance().removeAllCookies(null)
                    CookieManager.getInstance().flush()
                }

                override fun onCancel() {
                    /* no-op */
                }

                override fun onError(failOpen: Boolean, isNetworkError: Boolean) {
                    /* no-op */
                }

                override fun onAuthenticated(llSessionKey: String?, sessionKey: String?) {
                    /* no-op */
                }
            }
        )
    }

    /**
     * Loads purchases into the store, then saves each server status under the purchase's
     * standalone feature. zip pairs purchases with states by position and stops at the shorter
     * list. For an in-app-only subscriber, the status of the last purchase without a standalone
     * feature is kept for handleAccessForInAppOnlySub. Inactive purchases are then re-validated,
     * and onInitialization runs only after all of them answer; the listener is told about the
     * purchases before that finishes.
     */
    override fun onPurchasesInitialized(purchases: List<PurchaseReceipt>, states: List<GupStatusResponse?>?) {
        subscriptionStore.initializePurchases(purchases)
        var gupStatusResponse: GupStatusResponse? = null
        states?.let {
            purchases.zip(states).forEach { (purchase, status) ->
                if (isInAppSubscriberOnly(applicationContext) && subscriptionStore.identifyStandaloneFeature(purchase.sku) == null) {
                    gupStatusResponse = status
                }
                subscriptionStore.saveSubscriptionStatus(status?.subscription_details?.status, subscriptionStore.identifyStandaloneFeature(purchase.sku))
            }
        }

        updateInactivePurchaseStatuses(subscriptionStore.getInactives()) {
            onInitialization()
        }

        listener?.onPurchasesInitialized(purchases)

        gupStatusResponse?.let {
            handleAccessForInAppOnlySub(it)
        }
    }

    /**
     * An active purchase is added and its status saved, with in-app-only handling for SKUs without
     * a standalone feature. An inactive one is removed. Access is recomputed later, once, in
     * onPurchaseUpdatesComplete.
     */
    override fun onPurchaseUpdated(purchase: PurchaseReceipt, state: GupStatusResponse?) {
        if (purchase.active) {
            Log.d("Billing", "onPurchaseUpdated, add ${purchase.sku}")
            subscriptionStore.addPurchase(purchase)

            if (isInAppSubscriberOnly(applicationContext) && subscriptionStore.identifyStandaloneFeature(purchase.sku) == null) {
                handleAccessForInAppOnlySub(state)
            }
            subscriptionStore.saveSubscriptionStatus(state?.subscription_details?.status, subscriptionStore.identifyStandaloneFeature(purchase.sku))
        }
        else {
            Log.d("Billing", "onPurchaseUpdated, remove ${purchase.sku}")
            subscriptionStore.removePurchase(purchase)
        }
    }

    /**
     * Runs after a batch of onPurchaseUpdated calls. It recomputes access, re-checks inactive
     * purchases, and reports the store's purchases, or an empty list when it has none.
     */
    override fun onPurchaseUpdatesComplete() {
        subscriptionStore.updateSubscriptionAccess()
        updateInactivePurchaseStatuses(subscriptionStore.getInactives()) {
            Companion.onInitialization()
        }
        listener?.onPurchasesInitialized(subscriptionStore.getPurchases() ?: emptyList())
    }

    /**
     * Replaces any list already stored under this SKU, so listeners queued under that SKU before
     * this call are no longer reachable.
     */
    override fun onPurchaseValidating(purchase: PurchaseReceipt) {
        validationListeners[purchase.sku] = mutableListOf()
    }

    override fun onValidationFailed(purchase: PurchaseReceipt) {
        notifyValidationListeners(purchase.sku, false)
    }

    /**
     * Ignores purchases made more than ONE_MIN (60,000 ms) ago; one bought 90 s earlier returns
     * here with no further effect. Otherwise the purchase becomes active, leaves the inactive
     * list, has its status saved and access recomputed, and sets subscription preferences.
     * Local-content access clears the feature name. A purchase giving neither local nor feature
     * access answers waiters false. If no session keys are stored or the user has no guid, waiters
     * get true and the post-purchase screen is shown. Otherwise the purchase is synced with Gup,
     * and the activity is finished.
     */
    override fun onPurchaseAdded(purchase: PurchaseReceipt, state: GupStatusResponse?) {
        Log.d("SubscriptionManager", "onPurchaseAdded")
        if (System.currentTimeMillis() - purchase.purchaseTime > ONE_MIN) {
            return
        }
        subscriptionStore.addPurchase(purchase)
        subscriptionStore.removeInactive(purchase.sku)
        subscriptionStore.saveSubscriptionStatus(state?.subscription_details?.status, subscriptionStore.identifyStandaloneFeature(purchase.sku))
        subscriptionStore.updateSubscriptionAccess()

        setSubscribedPreference(purchase)

        val localAccess = subscriptionStore.contentAccessProvidedBy(purchase.sku)
        val featureName: String? = if (localAccess) null else subscriptionStore.identifyStandaloneFeature(purchase.sku)
        if (featureName == null && !localAccess) {
            notifyValidationListeners(purchase.sku, false)
        } else {
            PreferencesManager.setGoogleSubscriptionToken(applicationContext, purchase.purchaseToken)
            val userData =
                subscriptionStore.getUserData(featureName)
            if ((subscriptionStore.loadLongLivedSessionKey() == null && subscriptionStore.loadSessionKey() == null) || userData?.guid == null )  {
                notifyValidationListeners(purchase.sku, true)
                activityContextRef?.get()?.let { activity ->
                    postPurchaseHandler?.showPostPurchase(activity)
                }
            }
            else {
                syncAccessSubscription(
                    userData, purchase,
                    GupUserUpdateListener(
                        this,
                        purchase,
                        featureName
                    )
                )
                activityContextRef?.get()?.finish()
            }
        }
        // Cleared on every path after the early return, so a later purchase cannot reach an
        // activity from an earlier flow.
        activityContextRef = null

        if (isInAppSubscriberOnly(applicationContext) && subscriptionStore.identifyStandaloneFeature(purchase.sku) == null) {
            handleAccessForInAppOnlySub(state)
        }
    }

    /**
     * Runs onComplete when a decrement brings count to exactly zero. With count 3, the third
     * decrement fires it; further decrements go negative and never fire it again.
     */
    private class CountDown(var count: Int, val onComplete:()->Unit) {
        fun decrement() {
            count--
            if (count == 0) {
                onComplete()
            }
        }
    }
    /**
     * Re-validates each inactive purchase. A 200 response with a status other than INVALID saves
     * that status. A 200 with INVALID or with no details, or a 500, drops the purchase from the
     * inactive list and clears the feature status. Other codes change nothing. Success and error
     * both decrement, so onComplete runs once after every purchase has answered; for a null or
     * empty list it runs immediately.
     */
    private fun updateInactivePurchaseStatuses(purchases: List<PurchaseReceipt>?, onComplete:()->Unit) {
        if (!purchases.isNullOrEmpty()) {
            val countDown = CountDown(purchases.size, onComplete = onComplete)
            purchases.forEach { purchase ->
                billingService.validatePurchaseCoroutine(
                    purchase = purchase,
                    onSuccess = {
                        val featureName = subscriptionStore.identifyStandaloneFeature(purchase.sku)
                        when (it.status) {
                            200 -> {
                                it.subscription_details?.let { subscriptionState ->
                                    when (subscriptionState.status != SubscriptionStatus.INVALID) {
                                        true -> subscriptionStore.saveSubscriptionStatus(subscriptionState.status, featureName)
                                        else -> {
                                            subscriptionStore.removeInactive(purchase.sku)
                                            subscriptionStore.saveSubscriptionStatus(null, featureName)
                                        }
                                    }
                                } ?: run {
                                    subscriptionStore.removeInactive(purchase.sku)
                                    subscriptionStore.saveSubscriptionStatus(null, featureName)
                                }
                            }
                            500 -> {
                                subscriptionStore.removeInactive(purchase.sku)
                                subscriptionStore.saveSubscriptionStatus(null, featureName)
                            }
                        }
                        countDown.decrement()
                    }, onError = {
                        countDown.decrement()
                    }
                )
            }
        } else {
            onComplete()
        }
    }

    /**
     * A fun interface, so callers can pass a lambda for onComplete.
     */
    fun interface LoginStatusCheckListener {
        fun onComplete()
    }

    /**
     * Sends trackers a single onSubscribe set per purchase: the local form when the SKU grants
     * local access, otherwise the feature form for its first feature only. Every granted feature
     * still gets its preference set. For example, a SKU granting local access plus features A and
     * B sets all three preferences but sends only the local onSubscribe. If anything was granted
     * and the default user has a guid, Gup gets a subscribe event.
     */
    private fun setSubscribedPreference(purchase: PurchaseReceipt) {
        var subscribed = false
        val localAccess = subscriptionStore.contentAccessProvidedBy(purchase.sku)
        if (localAccess) {
            PreferencesManager.setLocalSubscription(applicationContext, true)
            trackers.forEach {
                it.onSubscribe(applicationContext, purchase.sku, purchase.orderId, getProductDetails(purchase.sku))
            }
            subscribed = true
        }
        val features = subscriptionStore.featureAccessProvidedBy(purchase.sku)
        features?.forEach { featureName ->
            PreferencesManager.setFeatureSubscription(applicationContext, featureName, true)
            if (!subscribed) {
                trackers.forEach {
                    it.onSubscribe(featureName, applicationContext, purchase.sku, purchase.orderId, getProductDetails(purchase.sku) )
                }
            }
            subscribed = true
        }

        if (subscribed) {
            subscriptionStore.getUserData()?.let { gupUser ->
                gupUser.guid?.let {
                    Gup.postSubscribeEvent(it)
                }
            }
        }
    }

    interface PurchaseValidationListener{
        fun onPurchaseValid(isValid: Boolean)
    }

    interface PurchaseInitializationListener{
        fun onInitializationFailed()
        fun onPurchasesInitialized(purchases: List<PurchaseReceipt>)
    }

    /**
     * Holds the shared instance and the process-wide initialization state, and serves the
     * LegacySubscriptionDataSource interface by reading SubscriptionStore or the current instance.
     */
    companion object: LegacySubscriptionDataSource{
        /**
         * Set once by onInitialization and reset only by reinitialize, so replacing the instance
         * through initialize does not reset it.
         */
        private var initialized = false
        private const val ONE_MIN = 60_000
        private var sharedInstance: SubscriptionManager? = null
        /**
         * Assigned only when initialize receives a uaid; without one, the previous values
         * (initially empty) remain.
         */
        var profileBaseUrl = ""
        var profileUrl = ""



        /**
         * Resets cold-start state in the store and posts false for initialization before
         * refreshing purchases. The reset comes first so the resulting billing callbacks can set
         * initialization to true again. User data is then requested again.
         */
        @JvmStatic fun coldStart() {
            SubscriptionStore.coldStart()
            reinitialize()
            getInstance()?.billingService?.refreshPurchases()
            getInstance()?.requestGupUserData()
        }

        @JvmStatic
        fun setDeviceTargetingId(deviceTargetingId: String?) {
            Gup.setDeviceTargetingId(deviceTargetingId)
        }

        /**
         * Disposes any existing instance first, so only one BillingService stays connected.
         * Without a uaid, both base URLs are null, which keeps Gup uninitialized and registration
         * inactive in the new instance.
         */
        @JvmStatic
        @JvmOverloads
        fun initialize(
            context: Context,
            isTest: Boolean,
            accessControlEnabled: Boolean = true,
            hostname: String? = null,
            customTabsEnabled: Boolean,
            useAndroidAppUrls: Boolean,
            customScheme: String?,
            uaid: String? = null,
            uaidFeature: Map<String, String>? = null,
            addOnFeatures: Map<String, String>? = null,
            standaloneFeatures: Map<String, String>? = null,
            alwaysOnFeatures: Set<String>? = null,
            allSkus: List<String>? = null,
            localPublications: List<String>? = null,
            postPurchaseHandler: SubscriptionPostPurchaseHandler? = null,
            tracker: SubscriptionTracker? = null,
            listener: PurchaseInitializationListener? = null,
            winbackEligibilityDays: Double
        ) {
            disable()
            // For test builds the suffix is added to the login and user host prefixes, not to the
            // profile host.
            val stageText = if (isTest) "-stage" else ""
            val loginBaseUrl = uaid?.let { uaid -> "https://login${stageText}.$hostname/$uaid/" }
            val userBaseUrl = uaid?.let { "https://user${stageText}.$hostname/" }
            if (uaid != null) {
                profileBaseUrl = "https://profile.$hostname"
                profileUrl = "$profileBaseUrl/newsletters/manage/"
            }

            sharedInstance = SubscriptionManager(
                context.applicationContext,
                accessControlEnabled,
                loginBaseUrl,
                userBaseUrl,
                customTabsEnabled,
                useAndroidAppUrls,
                customScheme,
                uaid,
                uaidFeature,
                addOnFeatures,
                standaloneFeatures,
                alwaysOnFeatures,
                allSkus,
                localPublications,
                postPurchaseHandler,
                tracker,
                listener,
                winbackEligibilityDays
            )
        }

        /**
         * Does nothing when no instance exists. It leaves the initialized flag and its LiveData
         * unchanged.
         */
        fun disable() {
            sharedInstance?.let {
                it.dispose()
                sharedInstance = null
            }
        }



        /**
         * Returns a map from feature name to uaid, or an empty map when there is no instance or no
         * uaidFeature.
         */
        override fun getFeatureUaidMap(): Map<String, String> {
            return getInstance()?.featureUaid ?: mapOf()
        }

        @JvmStatic
        fun getInstance() = sharedInstance
        @JvmStatic
        override fun isInitialized() = initialized
        @JvmStatic
        var initializationLiveData = MutableLiveData<Boolean>()
        /**
         * Only the first call after a reset posts true; later calls do nothing until reinitialize
         * runs.
         */
        internal fun onInitialization() {
            if (!initialized) {
                initialized = true
                initializationLiveData.postValue(true)
            }
        }

        private fun reinitialize() {
            initialized = false
            initializationLiveData.postValue(false)
        }

        @JvmStatic
        override val loggedInLiveData: LiveData<Boolean>
            get() = SubscriptionStore.loggedInLiveData
        @JvmStatic
        fun getLoggedInOrFailOpenLiveData() = SubscriptionStore.loggedInOrFailOpenLiveData
        @JvmStatic
        override val hasAccessLiveData: LiveData<Boolean>
            get() = SubscriptionStore.hasAccessLiveData
        override fun getGupUserLiveData() = SubscriptionStore.gupUserLiveData
        /**
         * Finds the first feature name whose uaid equals the argument and returns that feature's
         * user LiveData. If no feature matches, the lookup uses a null key.
         */
        override fun getGupUserLiveDataForFeature(uaid: String) = getFeatureUaidMap().filter { (_, value) ->
            value == uaid
        }.run {
            SubscriptionStore.gupFeatureUserLiveData[this.keys.firstOrNull()]
        }
        /**
         * Static, so registered listeners survive the instance being replaced by initialize.
         */
        private val userListeners = mutableListOf<LegacySubscriptionDataSource.UserListener>()

        override fun addListener(userListener: LegacySubscriptionDataSource.UserListener) {
            userListeners.add(userListener)
        }

        override fun removeListener(userListener: LegacySubscriptionDataSource.UserListener) {
            userListeners.remove(userListener)
        }

        /**
         * Called from the instance's saveUserData after the store has been updated.
         */
        private fun onSaveUserData(user: GupUser, featureName: String?) {
            userListeners.forEach {
                it.onUserSaved(user, featureName)
            }
        }

        @JvmStatic
        fun getHasSubscriptionAccessLiveData() = SubscriptionStore.hasSubscriptionAccessLiveData
        @JvmStatic
        fun getHasGupAccessLiveData() = SubscriptionStore.gupAccessLiveData
        @JvmStatic
        fun getHasGupUserLiveData() = SubscriptionStore.gupUserRetrievedLiveData
        @JvmStatic
        fun getFeatureAccessLiveData(featureName: String) =
            SubscriptionStore.getSubscriptionLiveData(featureName)
        @JvmStatic
        fun getIabFailureLiveData(): LiveData<Boolean> = SubscriptionStore.iabFailureLiveData
        @JvmStatic
        fun getUserCanceledLiveData() = SubscriptionStore.userCanceledLiveData

        /**
         * A user counts as logged in when the stored default user data has a guid.
         */
        @JvmStatic
        fun isLoggedIn(context: Context): Boolean {
            return SubscriptionStore.getUserData(context)?.guid != null
        }

        /**
         * True for someone with a native subscription who is not logged in. This decides whether
         * login passes session keys and whether handleAccessForInAppOnlySub runs.
         */
        @JvmStatic
        fun isInAppSubscriberOnly(context: Context) = !isLoggedIn(context) && SubscriptionStore.hasSubscriptionAccess(context)

        @JvmStatic
        fun isLoggedInOrFailOpen(context: Context) = isLoggedIn(context) || SubscriptionStore.gupFailOpen
        @JvmStatic
        fun getLongLivedSessionKey(context: Context) = SubscriptionStore.loadLongLivedSessionKey(context)

        @JvmStatic
        fun getAnonymousId(context: Context) = SubscriptionStore.getAnonymousId(context)

        fun getUAID() = getInstance()?.defaultUAID ?: ""
        @JvmStatic
        fun determinePurchaseProviding(featureName: String?) = getInstance()?.getMostRecentPurchase(featureName)

        @JvmStatic
        fun determineSkuProviding(featureName: String?) = getInstance()?.getMostRecentPurchase(featureName)?.sku

        /**
         * Delegates to hasKnownAccess, the same store check that hasKnownAccess below uses.
         */
        @JvmStatic
        fun hasSubscriptionAccess(context: Context) = SubscriptionStore.hasKnownAccess(context)

        @JvmStatic
        fun isRegistrationActive() = getInstance()?.registrationActive ?: false

        @JvmStatic
        fun isAccessControlActive() = getInstance()?.accessControlEnabled ?: false

        @JvmStatic
        fun isFailOpen() = SubscriptionStore.isFailOpen()
        /**
         * Returns true when no instance exists, so access is not restricted before initialize
         * runs.
         */
        @JvmStatic
        fun hasAccess(context: Context) = getInstance() == null || SubscriptionStore.hasAnyAccess(context)

        @JvmStatic
        fun hasGupAccess(context: Context) = SubscriptionStore.hasGupAccess(context)

        @JvmStatic
        fun hasNativeSubscriptionAccess(context: Context) = SubscriptionStore.hasSubscriptionAccess(context)

        /**
         * Without an instance the listener gets false at once; otherwise the instance decides, and
         * it may queue the listener.
         */
        @JvmStatic
        fun hasNativeSubscriptionAccess(
            context: Context,
            uaid: String? = null,
            validationListener: PurchaseValidationListener
        ) {
            Log.d("SubscriptionManager", "hasNativeSubscriptionAccess")
            getInstance()?.hasNativeSubscriptionAccessInternal(context, uaid, validationListener) ?: run{
                Log.d("SubscriptionManager","hasNativeSubscriptionAccess immediate false")
                validationListener.onPurchaseValid(false)
            }
        }

        @JvmStatic
        fun hasKnownAccess(context: Context) = SubscriptionStore.hasKnownAccess(context)

        @JvmStatic
        fun isFeatureActive(featureName: String) = getInstance()?.featureNames?.contains(featureName) ?: false

        /**
         * The context is ignored; the result comes from the current instance's store and is false
         * when there is none.
         */
        @JvmStatic
        fun hasFeatureAccess(
            context: Context?,
            featureName: String
        ) = hasSubscriptionFeatureAccess(featureName)

        override fun hasFeatureAccess(featureName: String) = hasSubscriptionFeatureAccess(featureName)

        @JvmStatic
        fun hasSubscriptionFeatureAccess(featureName: String) =
            getInstance()?.subscriptionStore?.hasAnyFeatureAccess(featureName) ?: false

        @JvmStatic
        fun hasKnownFeatureAccess(
            context: Context,
            featureName: String
        ) = SubscriptionStore.hasFeatureSubscriptionAccess(context, featureName)

        @JvmStatic
        fun hasPurchase(sku: String) = getInstance()?.subscriptionStore?.loadPurchase(sku) != null

        /**
         * Returns null when no instance exists, even if user data is stored. A uaid missing from
         * uaidFeature falls back to the default user (null feature).
         */
        @JvmStatic
        @JvmOverloads
        fun getGupUser(context: Context, uaid: String? = null): GupUser? {
            val featureName =
                SubscriptionManager.getInstance()?.uaidFeature?.get(uaid)
            return getInstance()?.let {
                SubscriptionStore.getUserData(context, featureName)
            }
        }

        @JvmStatic
        fun getLocalGupUser(context: Context, siteCode: String): GupUser? = SubscriptionStore.getUserData(context, siteCode)

        @JvmStatic
        fun hasLocalAccess(context: Context, siteCode: String): Boolean =  getLocalGupUser(context, siteCode)?.hasMarketAccess() ?: false

        /**
         * Upgrades the license type to MOBILE_SUBSCRIBER when the stored type equals NONE, or is
         * missing, and native access exists. With no stored type and no access, it returns NONE.
         * Any other stored type is returned unchanged.
         */
        @JvmStatic
        fun getLicenseType(context: Context): String {
            return getGupUser(context)?.userLicenseType?.let {
                if (it == LicenseType.NONE.value && hasSubscriptionAccess(context)) {
                    LicenseType.MOBILE_SUBSCRIBER.value
                } else it
            } ?: if (hasSubscriptionAccess(context)) LicenseType.MOBILE_SUBSCRIBER.value else LicenseType.NONE.value
        }

        /**
         * Looks up the LicenseType for the string from getLicenseType and returns its dfp value.
         */
        @JvmStatic
        fun getLicenseDFP(context: Context) = LicenseType.getLicenseType(getLicenseType(context)).dfp

        /**
         * Unlike getLicenseType, this applies no subscription override; a null context, missing
         * user or missing type all give "unauthenticated".
         */
        @JvmStatic
        fun getCurrentUserLicenseType(context: Context?) = context?.let{
            getGupUser(context)?.userLicenseType ?: "unauthenticated"
        }?: "unauthenticated"

        @JvmStatic
        @JvmOverloads
        fun getSubscriptionStatus(featureName: String? = null) = getInstance()?.subscriptionStore?.getSubscriptionStatus(featureName) ?: null

        @JvmStatic
        @JvmOverloads
        fun isEligibleForRetarget(context: Context?, featureName: String? = null) = false

        /**
         * Each launch wrapper passes a null uaid, so trackers see a null feature name, and does
         * nothing when no instance exists.
         */
        @JvmStatic
        @JvmOverloads fun launchLogin(context: Context, qsps: String? = null, listener: LoginStatusCheckListener? = null) {
            getInstance()?.launchLoginFlow(context, qsps, listener, uaid = null)
        }

        @JvmStatic
        @JvmOverloads
        fun launchCreateAccount(context: Context, qsps: String? = null) {
            getInstance()?.launchCreateAccountFlow(context, qsps, uaid = null)
        }

        @JvmStatic
        @JvmOverloads
        fun launchActivateAccess(context: Context, qsps: String? = null) {
            getInstance()?.launchActivateAccessFlow(context, qsps, uaid = null)
        }

        /**
         * Both setters do nothing when no instance exists.
         */
        fun saveAtyponid(value: String) {
            getInstance()?.subscriptionStore?.saveAtyponid(value)
        }

        fun saveCamEid(value: String) {
            getInstance()?.subscriptionStore?.saveCamEid(value)
        }

        @JvmStatic
        fun getCamEid(context: Context) = getInstance()?.subscriptionStore?.getCamEid(context)

        @JvmStatic
        fun getAtyponid(context: Context) = getInstance()?.subscriptionStore?.getAtyponid(context)

        @JvmStatic
        fun handleCustomTabsPath(path: String): Boolean = Gup.handleCustomTabsPath(path)

        @JvmStatic
        fun isKnownUser() = getInstance()?.subscriptionStore?.getIsKnownUser() == true

        /**
         * True only when no one is logged in, the store marks a known user, and the prompt flag is
         * still set. logoutAsync sets the flag; disableStatusChangedSignInPrompt clears it.
         */
        @JvmStatic
        fun knownUserLoggedOut(context: Context) = !isLoggedIn(context) && getInstance()?.subscriptionStore?.getIsKnownUser() == true && getInstance()?.subscriptionStore?.showStatusChangedSignInPrompt() == true

        @JvmStatic
        fun disableStatusChangedSignInPrompt() {
            getInstance()?.subscriptionStore?.disableStatusChangedSignInPrompt()
        }

        /**
         * After logout, purchases are refreshed, which triggers the billing update callbacks
         * again.
         */
        @JvmStatic
        fun logout() {
            getInstance()?.logoutAsync()
            getInstance()?.billingService?.refreshPurchases()
        }

        @JvmStatic
        fun subscribeSingle(activity: Activity, sku: String) {
            getInstance()?.launchSubscribeFlow(activity, sku)
        }

        /**
         * Returns null for a null SKU or when no instance exists.
         */
        fun getProductDetails(sku: String?): ProductDetails? {
            return if (sku != null) {
                getInstance()?.billingService?.getProductDetails(sku)
            } else {
                null
            }
        }

        /**
         * Matches the last character of the product's period string against each
         * SubscriptionPeriod's period, ignoring case; a string ending in "M" matches a period of
         * "m" or "M". first throws NoSuchElementException when no entry matches. UNKNOWN is
         * returned when there is no SKU, no details or no period.
         */
        fun getSubscriptionPeriod(featureName: String? = null) =
            getProductDetails(determineSkuProviding(featureName))?.subscriptionPeriod?.run {
                SubscriptionPeriod.values().first { it.period.equals(last(), ignoreCase = true) }
            } ?: SubscriptionPeriod.UNKNOWN

        /**
         * Calls paidTrialSubmit only when a purchase for the SKU is stored and billing reports it
         * as in its introductory period. In every other case, including no instance, the callback
         * is never called.
         */
        @JvmStatic
        fun validatePaidTrialSubscriptionEnd(
            sku: String,
            paidTrialSubmit: () -> Unit
        ) {
            sharedInstance?.let {
                it.subscriptionStore.loadPurchase(sku)?.let { purchase ->
                    if (it.billingService.isPurchaseInIntroPeriod(purchase)) {
                        paidTrialSubmit()
                    }
                }
            }
        }

        /**
         * Adds to the current instance only; trackers are lost when initialize replaces the
         * instance, and the call does nothing when there is none.
         */
        @JvmStatic fun addTracker(tracker: SubscriptionTracker) {
            getInstance()?.trackers?.add(tracker)
        }

        @JvmStatic fun removeTracker(tracker: SubscriptionTracker) {
            getInstance()?.trackers?.remove(tracker)
        }
    }
}
