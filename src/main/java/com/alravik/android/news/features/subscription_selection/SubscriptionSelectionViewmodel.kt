/*
 * Holds the subscription screen's offer and mode flags and turns taps into one-shot events.
 * setupOffer stores the offer's products, which every index-based getter reads, so the layout's
 * texts are null until it is called. The mode flags pick the title. Each on* handler posts a fresh
 * Event to its LiveData, and getContentIfNotHandled lets the activity act on that event once, even
 * when it observes again after recreation.
 */
package com.alravik.android.news.features.subscription_selection

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.utils.SubscriptionMessagingHelper
import com.alravik.android.subscriptions.SubscriptionManager

/**
 * State and actions of the subscription selection screen. The layouts read the texts and call
 * the on* handlers; the activity observes the actions.
 */
class SubscriptionSelectionViewmodel(application: Application) : AndroidViewModel(application) {

    /**
     * An action for the activity, handed out once: a later observer (after recreation) gets null.
     */
    class Event<out T>(private val content: T) {
        /**
         * Flips on the first read, so two observers of the same event cannot both act on it; the
         * first one wins.
         */
        private var handled = false

        fun getContentIfNotHandled(): T? =
            if (handled) {
                null
            } else {
                handled = true
                content
            }
    }

    var upsell = false
    var winback = false
    var blocker = false
    var hideSecondaryBullets = false

    /**
     * Empty until setupOffer runs. An empty list makes every index getter return null and
     * hasSecondary return false.
     */
    private var products: List<SubscriptionMessagingHelper.ProductModel> = emptyList()

    /** Whether the offer has a second product. */
    val hasSecondary: Boolean
        get() = products.size > 1

    /**
     * Private mutable holders sit behind read-only LiveData, so only this view model posts events.
     * Setting value requires the main thread.
     */
    private val _subscribeAction = MutableLiveData<Event<String>>()
    /** The sku to buy, from the single-offer layout. */
    val subscribeAction: LiveData<Event<String>> = _subscribeAction

    private val _multiSubscribeAction = MutableLiveData<Event<Unit>>()
    /** Buy the product checked in the multi-product layout. */
    val multiSubscribeAction: LiveData<Event<Unit>> = _multiSubscribeAction

    private val _signInAction = MutableLiveData<Event<Unit>>()
    val signInAction: LiveData<Event<Unit>> = _signInAction

    private val _feedbackAction = MutableLiveData<Event<Unit>>()
    val feedbackAction: LiveData<Event<Unit>> = _feedbackAction

    private val _cancelAction = MutableLiveData<Event<Unit>>()
    val cancelAction: LiveData<Event<Unit>> = _cancelAction

    /** Whether a product of the multi-product layout is checked. */
    val productSelected = MutableLiveData(false)

    fun setupOffer(offer: SubscriptionMessagingHelper.OfferModel) {
        products = offer.products
    }

    val title: String
        get() = getApplication<Application>().getString(
            when {
                winback -> R.string.subscription_selection_title_winback
                upsell -> R.string.subscription_selection_title_upsell
                blocker -> R.string.subscription_selection_title_blocker
                else -> R.string.subscription_selection_title
            }
        )

    /** Whether the sign-in link shows: only to a reader who is not signed in. */
    val showSignIn: Boolean
        get() = !SubscriptionManager.isLoggedIn(getApplication())

    /**
     * getOrNull keeps an index beyond the offer's products from throwing: with one product, index
     * 1 gives null.
     */
    fun buttonText(index: Int): String? = products.getOrNull(index)?.buttonText

    fun productSku(index: Int): String? = products.getOrNull(index)?.subscriptionProductId

    /** The store title of the product, or its sku when the store gave none. */
    fun productTitle(index: Int): String? =
        SubscriptionManager.getProductDetails(productSku(index))?.title ?: productSku(index)

    /**
     * Null when the store returns no details for the sku; unlike productTitle, there is no
     * fallback.
     */
    fun productPrice(index: Int): String? = SubscriptionManager.getProductDetails(productSku(index))?.price

    fun onSubscribe(index: Int) {
        // No product at the index means no sku and therefore no event.
        productSku(index)?.let { _subscribeAction.value = Event(it) }
    }

    fun onMultiSubscribe() {
        // Carries no sku; which product is checked lives in the multi-product layout, not in this
        // view model.
        _multiSubscribeAction.value = Event(Unit)
    }

    fun onRadioSelected() {
        // Nothing in this class sets it back to false, so it stays true once any product has been
        // checked.
        productSelected.value = true
    }

    fun onSignIn() {
        _signInAction.value = Event(Unit)
    }

    fun onFeedback() {
        _feedbackAction.value = Event(Unit)
    }

    fun onCancel() {
        _cancelAction.value = Event(Unit)
    }

    /** The screen goes away. */
    fun onClose() {
        // Reports the close to analytics under CLOSE_EVENT; it posts no event to the activity.
        AnalyticsUtility.trackGenericEvent(CLOSE_EVENT, getApplication())
    }

    private companion object {
        const val CLOSE_EVENT = "subscriptionselection|close"
    }
}
