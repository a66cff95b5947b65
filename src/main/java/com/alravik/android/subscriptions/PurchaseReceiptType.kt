/*
 * Shared shape of stored store purchases, plus the JSON settings and date format used to write and
 * read them.
 */
package com.alravik.android.subscriptions

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.serialization.json.Json

/**
 * An app-store purchase as the subscription library keeps it, whichever store made it. [toJson]
 * gives the text it is stored as (and read back from by the store's `fromJson`).
 */
interface PurchaseReceipt {
    val purchaseToken: String
    val orderId: String
    /**
     * Each purchase is stored under its sku, so the store keeps one purchase per sku.
     */
    val sku: String
    /**
     * getMostRecentPurchase chooses the purchase with the highest value here.
     */
    val purchaseTime: Long

    /** False once the store reports the purchase cancelled. */
    val active: Boolean

    fun toJson(): String
}

/** The JSON form store purchases are kept in; unknown keys of older entries are skipped. */
internal val jsonInstance: Json = Json { ignoreUnknownKeys = true }

/** The form of the purchase and end dates kept with a store purchase. */
internal val formatter: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
