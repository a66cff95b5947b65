/*
 * The states a subscription can be in, as GUP reports them.
 */
package com.alravik.android.content.gup.impl

/**
 * Where a store subscription stands.
 */
enum class SubscriptionStatus {
    ACTIVE,
    CANCELLED,
    EXPIRED,
    INVALID,
    IN_GRACE_PERIOD,
    ON_HOLD,
    PAUSED,
}
