/*
 * Subscription lengths with their one-letter period codes.
 */
package com.alravik.android.subscriptions

enum class SubscriptionPeriod(
    val period: Char,
) {
    MONTHLY('M'),
    ANNUAL('Y'),
    UNKNOWN('Z'),
}
