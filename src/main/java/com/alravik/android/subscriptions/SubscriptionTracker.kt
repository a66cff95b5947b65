package com.alravik.android.subscriptions

import android.content.Context
import com.alravik.android.content.gup.entities.GupUser

/**
 * Every hook is open with an empty body, so a subclass overrides only the events it cares about.
 */
abstract class SubscriptionTracker {

    /**
     * Sent when creating an account fails.
     *
     * @param applicationContext - the application context
     * @param serverError - there is a connection and a transport error (we have an internet connection, but it's weak or the server is intermittent)
     */
    open fun onCreateAccountFailed(
        applicationContext: Context,
        serverError: Boolean
    ) {
        // Do nothing in default implementation
    }

    /**
     * Sent when signing in fails.
     *
     * @param context - the application context
     * @param networkError - the internet connection is weak or non-existent
     * @param serverError - there is a connection and a transport error (we have an internet connection, but it's weak or the server is intermittent)
     */
    open fun onSignInFailed(
        context: Context,
        networkError: Boolean,
        serverError: Boolean
    ) {
        // Do nothing in default implementation
    }

    /**
     * Send the sku and the order id of a subscription to your products provider.
     *
     * @param context - the application context
     * @param sku - the current subscription id
     * @param orderId - the order id for the current subscription
     * @param productDetails - product information for the current subscription
     */
    open fun onSubscribe(
        context: Context,
        sku: String,
        orderId: String,
        productDetails: ProductDetails?
    ) {
        // Do nothing in default implementation
    }

    /**
     * Send the sku and the order id of a subscription to your products provider.
     *
     * @param featureName - the feature the subscription belongs to
     * @param context - the application context
     * @param sku - the current subscription id
     * @param orderId - the order id for the current subscription
     * @param productDetails - product information for the current subscription
     */
    open fun onSubscribe(
        featureName: String,
        context: Context,
        sku: String,
        orderId: String,
        productDetails: ProductDetails?
    ) {
        // Do nothing in default implementation
    }

    /**
     * Sent when the payment flow fails
     *
     * @param context - the application context
     */
    open fun onSubscribeFailed(context: Context) {
        // Do nothing in default implementation
    }

    /**
     * Sent after the user has successfully signed in.
     *
     * @param context - the application context
     * @param userId - the unique user id
     * @param featureUaid - the user id of the authenticated user, if any
     */
    open fun onSignInSuccess(
        userId: String,
        context: Context,
        featureUaid: String? = null
    ) {
        // Do nothing in default implementation
    }

    /**
     * Sent after the user has successfully created an account.
     *
     * @param context - the application context
     * @param userId - the unique user id
     * @param featureUaid - the user id of the authenticated user, if any
     */
    open fun onAccountCreated(
        userId: String,
        context: Context,
        featureUaid: String? = null
    ) {
        // Do nothing in default implementation
    }

    /**
     * Sent when the user signs out.
     *
     * @param context - the application context
     */
    open fun onSignOut(context: Context) {
        // Do nothing in default implementation
    }

    /**
     * Sent when the payment flow fails
     *
     * @param featureName - the feature the subscription belongs to
     * @param context - the application context
     */
    open fun onSubscribeFailed(
        featureName: String,
        context: Context

    ) {
        // Do nothing in default implementation
    }


    /**
     * Sent after the user data has been retrieved
     *
     * @param applicationContext - the application context
     * @param gupUser - the retrieved user
     * @param featureName - the feature the data belongs to, if any
     */
    open fun onUserDataRetrieved(
        applicationContext: Context,
        gupUser: GupUser,
        featureName: String?
    ) {
        // Do nothing in default implementation
    }
}
