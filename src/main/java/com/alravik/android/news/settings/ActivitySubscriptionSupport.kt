/*
 * Shows, in SettingsActivity's WebView, the document that the application configuration names by
 * the key subscription_support.
 */
package com.alravik.android.news.settings

import android.os.Bundle
import com.alravik.android.configuration.IApplicationConfiguration
import com.alravik.android.configuration.ILocalPropertiesConfiguration
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** Help with a subscription: the configuration's subscription support document. */
@AndroidEntryPoint
class ActivitySubscriptionSupport : Hilt_ActivitySubscriptionSupport() {

    @Inject
    lateinit var appConfig: IApplicationConfiguration

    @Inject
    lateinit var localPropertiesConfiguration: ILocalPropertiesConfiguration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The URL is looked up on every creation, including after a rotation, and the page is
        // loaded afresh.
        showPage(appConfig.getDocumentUrl(SUBSCRIPTION_SUPPORT_DOCUMENT))
    }

    companion object {
        /**
         * The key passed to getDocumentUrl; it is public, so other code can look up the same
         * document.
         */
        const val SUBSCRIPTION_SUPPORT_DOCUMENT = "subscription_support"
    }
}
