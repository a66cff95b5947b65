/*
 * Read-only pricing and period details a billing service returns for a SKU.
 */
package com.alravik.android.subscriptions

public interface ProductDetails {
    public val priceAmountMicros: Long
    public val priceCurrencyCode: String
    public val price: String
    public val title: String
    public val introductoryPricePeriod: String
    public val subscriptionPeriod: String
}
