/*
 * Holds the state one newsletter card draws from: the focused config, a queue of upsell configs,
 * the user's email and whether a sign-up just happened. subscribe stores the typed email and
 * launches the request. saveStatus records the sign-up and moves config to the next upsell, which
 * the card then shows as its next state.
 */
package com.alravik.android.news.features.front.modules.newsletter

import android.content.Context

import com.alravik.android.configuration.impl.NewsLetterConfig
import com.alravik.android.content.news.articles.entities.NewsletterPublicationResponse
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.news.features.base.utils.UrlProducer
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.subscriptions.SubscriptionManager

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class NewsLetterViewModel(val context: Context, var config: NewsLetterConfig? = null, var upsell: MutableList<NewsLetterConfig>? = null) {

    /*
        config is the newsletter that is the primary focus of the module.
        After the user signs up for it, config reflects the first upsell newsletter, or null if there is none.
     */
    internal val newsletterSignupUrl = UrlProducer.produceNewsletterSignupUrl(context.applicationContext) ?: ""
    /**
     * When this is null, the card asks the user to type an address.
     */
    var email: String? = null
    /**
     * Only saveStatus sets this; it makes the card show the thank-you-next header.
     */
    var justSubscribed = false
    var fullAnalyticsName = ""

    init {
        updateEmail()
    }

    fun updateEmail() {
        // The account's email wins, and the stored newsletter email is the fallback.
        email = SubscriptionManager.getGupUser(context)?.email ?: PreferencesManager.getNewsletterEmail(context)
    }

    fun subscribe(inputEmail: String, context: Context, listener: ContentRetrievalListener<NewsletterPublicationResponse>) {
        // The address is stored before the request, so updateEmail finds it even if the request
        // fails.
        PreferencesManager.setNewsletterEmail(context, inputEmail)
        MainScope().launch {
            subscribeRequest(context, this@NewsLetterViewModel, inputEmail, listener)
        }
    }

    /**
     * This must run while config is still the newsletter just joined, because its listCode is
     * saved before config is replaced.
     */
    fun saveStatus(context: Context) {
        config?.let {
            val signedUpConfigsListString = PreferencesManager.getNewsLetterSubscriptions(context)
            val signedUpConfigsList = signedUpConfigsListString.split(",").toMutableList()
            signedUpConfigsList.add(it.listCode)
            // Appending the listCode makes insert's filter skip this newsletter from now on.
            PreferencesManager.setNewsLetterSubscriptions(context, signedUpConfigsList.joinToString(","))
            justSubscribed = true
            println("Config: before ${config?.title}")
            // This consumes the upsell list in order. A null or empty list gives null, which sends
            // the card to its final thank-you state.
            config = upsell?.removeFirstOrNull()
            println("Config: after ${config?.title}")
        }
    }
}
