/*
 * Stores the reader's store purchases and GUP session on the device and turns them into access
 * flags. Active purchases are stored as JSON under their sku, with one set of active skus and
 * another of inactive skus. GUP keys, users and the computed booleans go in the "gup" preferences.
 * Every change that affects access ends in updateSubscriptionAccess, which writes those booleans
 * and then posts the companion's LiveData. The companion's static readers take a Context and read
 * the stored booleans without needing an instance.
 */
package com.alravik.android.subscriptions

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alravik.android.alravik_user_platform.GupContent
import com.alravik.android.content.gup.entities.GupUser
import com.alravik.android.content.gup.impl.SubscriptionStatus
import java.io.ByteArrayInputStream

// The file names and keys are those of SubscriptionStoreKt.kt (and GupLocalDataSource), whose
// constants are private to that file.
private const val ROOT_PREF = "subscriptions"
private const val ROOT_GUP_PREF = "gup"

/**
 * Both sets hold skus; each purchase's JSON lives under the sku itself or under its inactive tag.
 */
private const val PURCHASED_SKUS = "purchased_skus"
private const val INACTIVE_SKUS = "inactive_skus"

private const val PREF_TAG_LONG_LIVED_SESSION_KEY = "lls-key"
private const val PREF_TAG_ANONYMOUS_ID = "anonymousId"
private const val PREF_TAG_SESSION_KEY = "sessionKey"
private const val PREF_CAM_EID = "cam_eid"
/**
 * These two keys hold the booleans updateSubscriptionAccess last wrote; the static readers default
 * them to false.
 */
private const val PREF_TAG_HAS_SUBSCRIPTION_ACCESS = "subscription_access"
private const val PREF_TAG_HAS_GUP_ACCESS = "getGupAccessState"
/**
 * Set by saveUserLoginData and never removed by deleteUserLoginData.
 */
private const val PREF_TAG_HAS_USER_EVER_LOGGED_IN = "hasUserEverLoggedIn"
private const val PREF_ATYPONID = "atyponid"
private const val PREF_TAG_SHOW_STATUS_CHANGED_SIGN_IN_PROMPT = "showSignInStatusChangedPrompt"

/**
 * What the device knows of the reader's subscriptions: the app-store purchases (the "subscriptions"
 * preferences, each purchase's JSON under its sku), the GUP session and users (the "gup"
 * preferences) and the access both give, which the LiveData of the companion follow.
 *
 * A sku is matched to features by name: it grants the standalone feature whose key it contains,
 * and otherwise content access, the add-on features whose keys it contains and the always-on
 * features.
 */
class SubscriptionStore(
    private val applicationContext: Context,
    private val addOnFeatures: Map<String, String>?,
    private val standaloneFeatures: Map<String, String>?,
    private val alwaysOnFeatures: Set<String>?,
) {
    private val purchasePrefs: SharedPreferences = purchasePrefs(applicationContext)
    private val gupPrefs: SharedPreferences = gupPrefs(applicationContext)

    /**
     * Every tracked feature name: the values of both maps plus the always-on set, without
     * duplicates. The map keys are used only to match skus.
     */
    private val featureNames: Set<String> =
        (addOnFeatures?.values.orEmpty() + standaloneFeatures?.values.orEmpty() + alwaysOnFeatures.orEmpty()).toSet()

    /**
     * This block must stay below the properties above, because Kotlin runs initializers in
     * declaration order. It publishes what is already stored, so observers have values before any
     * purchase or login arrives.
     */
    init {
        gupUserLiveData.postValue(getUserData(null))
        // Creates each tracked feature's user LiveData if it is missing, then posts the stored
        // user or null.
        featureNames.forEach { gupFeatureUserLiveData.getOrPut(it) { MutableLiveData() }.postValue(getUserData(it)) }
        updateSubscriptionAccess()
    }

    // Purchases

    fun getPurchases(): List<PurchaseReceipt> =
        purchasePrefs.getStringSet(PURCHASED_SKUS, null).orEmpty().mapNotNull { loadPurchase(it) }

    /**
     * Null when the sku has no stored JSON or parsePurchase returns null.
     */
    fun loadPurchase(sku: String): PurchaseReceipt? = purchasePrefs.getString(sku, null)?.let { parsePurchase(it) }

    fun addPurchase(purchase: PurchaseReceipt) {
        // + builds a new set, because the set returned by getStringSet must not be changed in
        // place. Adding a sku again keeps one entry and overwrites its JSON.
        val skus = purchasePrefs.getStringSet(PURCHASED_SKUS, null).orEmpty() + purchase.sku
        purchasePrefs.edit().putString(purchase.sku, purchase.toJson()).putStringSet(PURCHASED_SKUS, skus).apply()
    }

    /**
     * The purchase is no longer active: it moves to the inactive ones, whose state is still
     * checked (for winback).
     */
    fun removePurchase(purchase: PurchaseReceipt) {
        val skus = purchasePrefs.getStringSet(PURCHASED_SKUS, null).orEmpty() - purchase.sku
        purchasePrefs.edit().remove(purchase.sku).putStringSet(PURCHASED_SKUS, skus).apply()
        // addInactive stores the JSON again under the inactive tag, in a separate edit.
        addInactive(purchase)
    }

    /**
     * Replaces the stored purchases with the store's current ones. Stored purchases the store no
     * longer lists become inactive.
     */
    fun initializePurchases(purchases: List<PurchaseReceipt>) {
        val current = purchases.map { it.sku }.toSet()
        // This read must come before the editor below removes the stored entries. Otherwise
        // purchases the store dropped would be gone before they could be made inactive.
        getPurchases().filter { it.sku !in current }.forEach { addInactive(it) }
        val editor = purchasePrefs.edit()
        // Every previously stored sku key is removed, so no stale JSON remains for a sku the store
        // no longer lists.
        purchasePrefs.getStringSet(PURCHASED_SKUS, null).orEmpty().forEach { editor.remove(it) }
        purchases.forEach { editor.putString(it.sku, it.toJson()) }
        // Example: stored {a, b} and store list {b, c} make a inactive, write b and c, and set the
        // sku set to {b, c}. An empty list empties the set and makes every stored purchase
        // inactive.
        editor.putStringSet(PURCHASED_SKUS, current).apply()
        // A sku that was bought again leaves the inactive list, so it is not both active and
        // inactive.
        current.forEach { removeInactive(it) }
        updateSubscriptionAccess()
    }

    /** The latest purchase of [featureName]'s own sku, or of a content sku when it is null. */
    fun getMostRecentPurchase(featureName: String?): PurchaseReceipt? =
        getPurchases().filter { identifyStandaloneFeature(it.sku) == featureName }.maxByOrNull { it.purchaseTime }

    /**
     * Entries whose JSON is missing or fails to parse are skipped.
     */
    fun getInactives(): List<PurchaseReceipt> =
        purchasePrefs.getStringSet(INACTIVE_SKUS, null).orEmpty()
            .mapNotNull { sku -> purchasePrefs.getString(inactiveSubscriptionPrefTag(sku), null)?.let { parsePurchase(it) } }

    fun removeInactive(sku: String) {
        val skus = purchasePrefs.getStringSet(INACTIVE_SKUS, null).orEmpty() - sku
        purchasePrefs.edit().remove(inactiveSubscriptionPrefTag(sku)).putStringSet(INACTIVE_SKUS, skus).apply()
    }

    private fun addInactive(purchase: PurchaseReceipt) {
        val skus = purchasePrefs.getStringSet(INACTIVE_SKUS, null).orEmpty() + purchase.sku
        purchasePrefs.edit()
            .putString(inactiveSubscriptionPrefTag(purchase.sku), purchase.toJson())
            .putStringSet(INACTIVE_SKUS, skus)
            .apply()
    }

    /**
     * The parser is chosen by isAmazonBuild. A Google entry that throws while parsing gives null,
     * so the lists drop that entry instead of failing.
     */
    private fun parsePurchase(json: String): PurchaseReceipt? =
        if (isAmazonBuild()) {
            AmazonBillingService.AmazonPurchase.fromJson(json)
        } else {
            try {
                GoogleBillingService.GooglePurchase.fromJson(json)
            } catch (e: Exception) {
                null
            }
        }

    // What a sku grants

    /** The standalone feature [sku] is sold for; null for a content subscription. */
    fun identifyStandaloneFeature(sku: String): String? =
        standaloneFeatures?.entries?.firstOrNull { sku.contains(it.key) }?.value

    /** Whether [sku] gives access to the content (it is not a standalone feature's). */
    fun contentAccessProvidedBy(sku: String): Boolean = identifyStandaloneFeature(sku) == null

    /** The features [sku] grants. */
    fun featureAccessProvidedBy(sku: String): List<String> {
        // A standalone sku grants only its own feature, never add-ons or always-on features.
        identifyStandaloneFeature(sku)?.let { return listOf(it) }
        // Add-on keys are matched as substrings of the sku. Example: with add-ons {"plus" to
        // "Games"} and always-on {"News"}, sku "month_plus" gives [Games, News] and sku "month"
        // gives [News].
        val addOns = addOnFeatures?.filterKeys { sku.contains(it) }?.values.orEmpty()
        return (addOns + alwaysOnFeatures.orEmpty()).distinct()
    }

    // Access

    /**
     * Works out the access the stored purchases and users give, stores it and posts it.
     */
    fun updateSubscriptionAccess() {
        // Only active purchases count here; inactive ones grant nothing.
        val purchases = getPurchases()
        val subscriptionAccess = purchases.any { contentAccessProvidedBy(it.sku) }
        val user = getUserData(null)
        // Uses the main account only; feature users count only for their own feature, through
        // hasAnyFeatureAccess.
        val gupAccess = user?.hasMarketAccess() == true
        gupPrefs.edit()
            .putBoolean(PREF_TAG_HAS_SUBSCRIPTION_ACCESS, subscriptionAccess)
            .putBoolean(PREF_TAG_HAS_GUP_ACCESS, gupAccess)
            .apply()
        // The per-feature booleans must be written before the posts below, because
        // hasAnyFeatureAccess reads them back. apply() makes them visible to reads at once.
        val featureEditor = purchasePrefs.edit()
        featureNames.forEach { feature ->
            featureEditor.putBoolean(featureAccessPrefTag(feature), purchases.any { feature in featureAccessProvidedBy(it.sku) })
        }
        featureEditor.apply()
        featureNames.forEach { featureLiveData(it).postValue(hasAnyFeatureAccess(it)) }
        // Signed in means the stored main user has a guid.
        val loggedIn = user?.guid != null
        hasSubscriptionAccessLiveData.postValue(subscriptionAccess)
        gupAccessLiveData.postValue(gupAccess)
        // postValue lets this run on any thread. If several posts arrive before the main thread
        // runs, observers see only the last one.
        hasAccessLiveData.postValue(subscriptionAccess || gupAccess || failOpen)
        loggedInLiveData.postValue(loggedIn)
        loggedInOrFailOpenLiveData.postValue(loggedIn || failOpen)
    }

    /**
     * Whether the reader holds [featureName]: from a purchase, from the feature's GUP user, or as an
     * always-on feature of a subscription the reader has.
     */
    fun hasAnyFeatureAccess(featureName: String): Boolean =
        hasFeatureSubscriptionAccess(applicationContext, featureName) ||
            getUserData(featureName)?.hasMarketAccess() == true ||
            (alwaysOnFeatures?.contains(featureName) == true && hasKnownAccess(applicationContext))

    /** A store failure that may pass: the reader gets no access on GUP's word alone. */
    fun failClosed() {
        failOpen = false
        // The recompute removes fail-open from hasAccess and loggedInOrFailOpen; clearing the flag
        // alone would leave the posted values unchanged.
        updateSubscriptionAccess()
    }

    fun saveSubscriptionStatus(status: SubscriptionStatus?, featureName: String?) {
        // A null status writes null, which SharedPreferences treats as removing the key.
        gupPrefs.edit().putString(subscriptionStatusPrefTag(featureName), status?.name).apply()
    }

    /**
     * The stored name is looked up among the enum values, so a missing key or an unknown name
     * gives null.
     */
    fun getSubscriptionStatus(featureName: String?): SubscriptionStatus? =
        gupPrefs.getString(subscriptionStatusPrefTag(featureName), null)
            ?.let { name -> SubscriptionStatus.values().firstOrNull { it.name == name } }

    // GUP session and users

    fun loadLongLivedSessionKey(): String? = loadLongLivedSessionKey(applicationContext)

    fun loadSessionKey(): String? = gupPrefs.getString(PREF_TAG_SESSION_KEY, null)

    fun getAnonymousId(): String? = getAnonymousId(applicationContext)

    /**
     * Stores the session keys. A session opened for an in-app subscriber who did not sign in
     * ([inAppOnly]) does not make the reader a known user.
     */
    fun saveUserLoginData(llSessionKey: String?, sessionKey: String?, inAppOnly: Boolean = false) {
        // A null key passed here removes the stored one, because putString with null acts as
        // remove.
        val editor = gupPrefs.edit()
            .putString(PREF_TAG_LONG_LIVED_SESSION_KEY, llSessionKey)
            .putString(PREF_TAG_SESSION_KEY, sessionKey)
        // This class only ever sets the known-user flag; it never clears it.
        if (!inAppOnly && llSessionKey != null) {
            editor.putBoolean(PREF_TAG_HAS_USER_EVER_LOGGED_IN, true)
        }
        editor.apply()
    }

    /**
     * Forgets the session and the users of the main account and of [featureNames].
     */
    fun deleteUserLoginData(featureNames: Set<String>) {
        // The anonymous id and the known-user flag are kept, so a signed-out reader still has
        // both.
        val editor = gupPrefs.edit()
            .remove(PREF_TAG_LONG_LIVED_SESSION_KEY)
            .remove(PREF_TAG_SESSION_KEY)
            .remove(PREF_CAM_EID)
            .remove(PREF_ATYPONID)
            .remove(userDataPrefTag(null))
        // Only the features passed in are forgotten. The parameter shadows the store's own
        // featureNames, so other features keep their users.
        featureNames.forEach { editor.remove(userDataPrefTag(it)) }
        editor.apply()
        gupUserLiveData.postValue(null)
        // Only LiveData that already exist are cleared.
        featureNames.forEach { gupFeatureUserLiveData[it]?.postValue(null) }
        // Runs after the removal, so loggedIn and gupAccess become false because no main user is
        // left.
        updateSubscriptionAccess()
    }

    /**
     * Stores [user] ([jsonUser] as GUP sent it) as the main account's or [featureName]'s, and works
     * out the access again.
     */
    fun saveUserData(user: GupUser, jsonUser: String, featureName: String?) {
        // jsonUser is stored as it is and parsed again by getUserData; user itself is only posted
        // and read for the anonymous id.
        val editor = gupPrefs.edit().putString(userDataPrefTag(featureName), jsonUser)
        if (featureName == null) {
            // Only the main account carries the anonymous id, and only a non-null id overwrites
            // the stored one.
            user.anonymousId?.let { editor.putString(PREF_TAG_ANONYMOUS_ID, it) }
        }
        editor.apply()
        if (featureName == null) {
            gupUserLiveData.postValue(user)
            // coldStart sets this back to false.
            gupUserRetrievedLiveData.postValue(true)
        } else {
            // A feature that was not known at construction gets its LiveData here.
            gupFeatureUserLiveData.getOrPut(featureName) { MutableLiveData() }.postValue(user)
        }
        updateSubscriptionAccess()
    }

    /** The main account's user, or [featureName]'s. */
    fun getUserData(featureName: String? = null): GupUser? = getUserData(applicationContext, featureName)

    /**
     * Reads and parses the stored main user on every access.
     */
    val userData: GupUser?
        get() = getUserData(null)

    fun saveAtyponid(value: String) {
        gupPrefs.edit().putString(PREF_ATYPONID, value).apply()
    }

    /**
     * Reads the preferences of the context passed in, not this instance's own.
     */
    fun getAtyponid(context: Context): String? = gupPrefs(context).getString(PREF_ATYPONID, null)

    fun saveCamEid(value: String) {
        gupPrefs.edit().putString(PREF_CAM_EID, value).apply()
    }

    fun getCamEid(context: Context): String? = gupPrefs(context).getString(PREF_CAM_EID, null)

    /** Whether the reader has signed in on this device before. */
    fun getIsKnownUser(): Boolean = gupPrefs.getBoolean(PREF_TAG_HAS_USER_EVER_LOGGED_IN, false)

    fun setShowStatusChangedSignInPrompt(show: Boolean) {
        gupPrefs.edit().putBoolean(PREF_TAG_SHOW_STATUS_CHANGED_SIGN_IN_PROMPT, show).apply()
    }

    fun showStatusChangedSignInPrompt(): Boolean =
        gupPrefs.getBoolean(PREF_TAG_SHOW_STATUS_CHANGED_SIGN_IN_PROMPT, false)

    fun disableStatusChangedSignInPrompt() {
        setShowStatusChangedSignInPrompt(false)
    }

    /**
     * Companion state is shared by the whole process: every instance and every static caller use
     * the same LiveData and fail-open flag.
     */
    companion object {
        /** Set while GUP asks the app to let readers in because it cannot answer. */
        private var failOpen = false

        val gupUserLiveData = MutableLiveData<GupUser?>()
        /** Feature name to that feature's GUP user. */
        val gupFeatureUserLiveData: MutableMap<String?, MutableLiveData<GupUser?>> = mutableMapOf()
        val gupUserRetrievedLiveData = MutableLiveData<Boolean>()
        val gupAccessLiveData = MutableLiveData<Boolean>()
        val hasSubscriptionAccessLiveData = MutableLiveData<Boolean>()
        val hasAccessLiveData = MutableLiveData<Boolean>()
        val loggedInLiveData = MutableLiveData<Boolean>()
        val loggedInOrFailOpenLiveData = MutableLiveData<Boolean>()
        /**
         * iabFailure and userCanceled set these two to true; coldStart sets them back to false.
         */
        val iabFailureLiveData = MutableLiveData<Boolean>()
        val userCanceledLiveData = MutableLiveData<Boolean>()
        private val featureAccessLiveData = mutableMapOf<String, MutableLiveData<Boolean>>()

        private fun purchasePrefs(context: Context) = context.getSharedPreferences(ROOT_PREF, Context.MODE_PRIVATE)

        private fun gupPrefs(context: Context) = context.getSharedPreferences(ROOT_GUP_PREF, Context.MODE_PRIVATE)

        /** Kept apart from the skus, which are keys of the same preferences. */
        private fun featureAccessPrefTag(featureName: String) = "feature-$featureName"

        /**
         * getOrPut gives observers that subscribe before the first recompute the same instance
         * that is later posted to.
         */
        private fun featureLiveData(featureName: String) = featureAccessLiveData.getOrPut(featureName) { MutableLiveData() }

        /** Whether [featureName] is held, as last worked out. */
        fun getSubscriptionLiveData(featureName: String): LiveData<Boolean> = featureLiveData(featureName)

        /** Starts a new app session: failures and cancels of the last one are forgotten. */
        fun coldStart() {
            // Only the flags change here; hasAccessLiveData and the other derived values keep
            // their last posts until updateSubscriptionAccess runs.
            failOpen = false
            iabFailureLiveData.postValue(false)
            userCanceledLiveData.postValue(false)
            gupUserRetrievedLiveData.postValue(false)
        }

        /** GUP cannot answer and asks the app to let the reader in meanwhile. */
        fun gupFailOpen() {
            // Only the flag changes. hasAnyAccess sees it at once, and the LiveData see it at the
            // next updateSubscriptionAccess.
            failOpen = true
        }

        /**
         * gupFailOpen and isFailOpen both read the same flag.
         */
        val gupFailOpen: Boolean
            get() = failOpen

        fun isFailOpen(): Boolean = failOpen

        /** The store's billing cannot be used on this device. */
        fun iabFailure() {
            iabFailureLiveData.postValue(true)
        }

        /** The reader canceled a purchase. */
        fun userCanceled() {
            userCanceledLiveData.postValue(true)
        }

        fun loadLongLivedSessionKey(context: Context): String? =
            gupPrefs(context).getString(PREF_TAG_LONG_LIVED_SESSION_KEY, null)

        fun getAnonymousId(context: Context): String? = gupPrefs(context).getString(PREF_TAG_ANONYMOUS_ID, null)

        fun getUserData(context: Context, featureName: String? = null): GupUser? =
            gupPrefs(context).getString(userDataPrefTag(featureName), null)?.let {
                // Parses the UTF-8 bytes of the stored text on every call; null when nothing is
                // stored for that account.
                GupContent.deserializeGupUser(ByteArrayInputStream(it.toByteArray(Charsets.UTF_8)))
            }

        /** Whether a store purchase gives content access, as last worked out. */
        fun hasSubscriptionAccess(context: Context): Boolean =
            gupPrefs(context).getBoolean(PREF_TAG_HAS_SUBSCRIPTION_ACCESS, false)

        /** Whether the main GUP account gives access, as last worked out. */
        fun hasGupAccess(context: Context): Boolean = gupPrefs(context).getBoolean(PREF_TAG_HAS_GUP_ACCESS, false)

        /** Whether a purchase gives [featureName], as last worked out. */
        fun hasFeatureSubscriptionAccess(context: Context, featureName: String): Boolean =
            purchasePrefs(context).getBoolean(featureAccessPrefTag(featureName), false)

        /**
         * Reads the two booleans updateSubscriptionAccess last wrote; both are false until it
         * first runs. Fail-open is left out.
         */
        fun hasKnownAccess(context: Context): Boolean = hasSubscriptionAccess(context) || hasGupAccess(context)

        /** Known access, or GUP's fail-open. */
        fun hasAnyAccess(context: Context): Boolean = hasKnownAccess(context) || failOpen
    }
}
