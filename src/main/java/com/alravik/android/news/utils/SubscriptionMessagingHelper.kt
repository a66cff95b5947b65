/*
 * Builds subscription offers from AtomsConfiguration's skus. getOffer picks the sku list for the
 * entry point, caps its length and labels each product with a button text priced from
 * SubscriptionManager's product details. getDefaultProductId takes the first product of a plain,
 * non-upsell offer.
 */
package com.alravik.android.news.utils

import android.content.Context
import com.alravik.android.features.SubscriptionFeature
import com.alravik.android.news.R
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.entities.atoms.AtomsConfiguration
import com.alravik.android.subscriptions.SubscriptionManager

/**
 * Works out which products a subscription offer shows, from the skus of the atoms configuration,
 * and the text of their buttons.
 */
class SubscriptionMessagingHelper(private val context: Context) {

    /** One product of an offer: its store sku and the text of the button that buys it. */
    data class ProductModel(val subscriptionProductId: String, val buttonText: String)

    /** The products offered from [entryPoint], in the order the configuration lists them. */
    data class OfferModel(val entryPoint: String, val products: List<ProductModel>)

    /**
     * The offer for [entryPoint]: the ad-free products for "adfree", else the subscription
     * products, only the Premium Plus ones for an [isUpsell] to a reader who subscribes already.
     * A [multiProduct] screen shows up to four products, the others two.
     */
    fun getOffer(entryPoint: String, isUpsell: Boolean, multiProduct: Boolean): OfferModel {
        /**
         * The ad-free entry point is checked first, so isUpsell has no effect for it; a missing
         * AdFree entry gives no skus and an empty offer.
         */
        val skus = when {
            entryPoint == ENTRY_POINT_AD_FREE -> AtomsConfiguration.getFeatureSkus()[SubscriptionFeature.AdFree.id].orEmpty()
            // Upsell keeps the skus containing "premium_plus": from [basic_monthly,
            // premium_plus_monthly, premium_plus_annual] it keeps the last two.
            isUpsell -> AtomsConfiguration.getAccessSkus().filter { it.sku.contains(PREMIUM_PLUS) }
            else -> AtomsConfiguration.getAccessSkus()
        }.map { it.sku }
        /**
         * take copes with short lists: three skus on a two-product screen give two products, and
         * one sku gives one.
         */
        val products = skus.take(if (multiProduct) MULTI_PRODUCT_COUNT else PRODUCT_COUNT)
            .map { ProductModel(it, buttonText(it)) }
        return OfferModel(entryPoint, products)
    }

    /**
     * The first product offered from [entryPoint], or the app configuration's purchasable sku
     * when the offer has none.
     */
    fun getDefaultProductId(entryPoint: String = DEFAULT_ENTRY_POINT): String =
        getOffer(entryPoint, false, false).products.firstOrNull()?.subscriptionProductId
            ?: ApplicationConfiguration.getAppConfig(context).purchaseableSku

    /**
     * A blank or unknown price falls back to the plain button text, so every product has a label.
     */
    private fun buttonText(sku: String): String =
        SubscriptionManager.getProductDetails(sku)?.price?.takeIf { it.isNotBlank() }
            ?.let { context.getString(R.string.subscription_button_price, it) }
            ?: context.getString(R.string.subscription_button)

    /**
     * resolveEntryPoint treats blank strings like null: "  " resolves to "default".
     */
    companion object {
        const val DEFAULT_ENTRY_POINT = "default"
        const val ENTRY_POINT_AD_FREE = "adfree"
        private const val PREMIUM_PLUS = "premium_plus"
        private const val PRODUCT_COUNT = 2
        private const val MULTI_PRODUCT_COUNT = 4

        /** The entry point a screen was opened from; "default" when none was given. */
        @JvmStatic
        fun resolveEntryPoint(entryPoint: String?): String =
            if (entryPoint.isNullOrBlank()) DEFAULT_ENTRY_POINT else entryPoint
    }
}
