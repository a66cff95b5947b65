/*
 * Builds the native e-edition URL from the configured nativeUrl by appending the reader's session
 * key as the lls query parameter.
 */
package com.alravik.android.news.features.e_edition

import android.net.Uri
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.news.features.configuration.AppConfigRepository
import com.alravik.android.subscriptions.SubscriptionRepository
import javax.inject.Inject

/**
 * The native edition's sign-in address for the reader: the configured address with the reader's
 * long-lived session key. Its redirect carries the reader's token.
 */
class GetNativeEEditionUrlUseCase @Inject constructor(
    private val appConfigRepository: AppConfigRepository,
    private val subscriptionRepository: SubscriptionRepository,
    private val preferencesRepository: IPreferencesRepository
) {
    /**
     * buildUpon keeps any query already in nativeUrl. Without a key the parameter is still added
     * with an empty value, and the builder encodes the key, so characters such as & or = stay
     * inside the parameter.
     */
    operator fun invoke(): Uri = Uri.parse(appConfigRepository.current.eNewspaperConfig.nativeUrl).buildUpon()
        .appendQueryParameter("lls", subscriptionRepository.llsKey.value.orEmpty())
        .build()
}
