package com.alravik.android.news.features.e_edition

import android.net.Uri
import com.alravik.android.core_networking.HeaderRetriever
import com.alravik.android.subscriptions.SubscriptionRepository
import java.util.Calendar
import javax.inject.Inject
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class GetQuadeviaTokenUseCase @Inject constructor(
    private val getNativeEEditionUrlUseCase: GetNativeEEditionUrlUseCase,
    private val subscriptionRepository: SubscriptionRepository
) {
    /**
     * Stored serialized as JSON in the subscription repository.
     */
    @Serializable
    private data class QuadeviaSdkAccessToken(val token: String, val dateGenerated: Long, val userLlsKey: String)

    companion object {
        /**
         * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000, which fits in an Int.
         */
        private const val TOKEN_LIFETIME: Int = 7 * 24 * 60 * 60 * 1000
    }

    /**
     * Returns the Quadevia user access token, reusing the cached one while it is
     * still valid for the current user and not older than [TOKEN_LIFETIME].
     */
    suspend operator fun invoke(): String {
        // If the user doesn't have access, make sure to clear any cached data.
        if (subscriptionRepository.hasAccess.value != true) {
            // Clearing on lost access stops a later subscriber from reusing this user's token.
            subscriptionRepository.setEEditionTokenCombo(null)
            return ""
        }

        // Read the cached token combo
        val savedTokenString = subscriptionRepository.eEditionTokenCombo.value

        // If we have a saved token, check if it has expired
        // or belongs to another user
        val now = Calendar.getInstance().timeInMillis
        if (savedTokenString != null) {
            try {
                val savedToken = Json.decodeFromString<QuadeviaSdkAccessToken>(savedTokenString)

                // The cached token is reused only for the same LLS key and while no more than
                // TOKEN_LIFETIME milliseconds old.
                if (subscriptionRepository.llsKey.value == savedToken.userLlsKey &&
                    now - savedToken.dateGenerated <= TOKEN_LIFETIME
                ) {
                    return savedToken.token
                }
            } catch (exception: Exception) {
                // Swallow exception. The cached token is invalid.
            }
        }

        // call to refetch Quadevia's user access token
        val newToken = generateToken()
        // An empty result is returned without touching the cache, so a stale or foreign combo
        // stays stored until replaced.
        if (newToken.isNotEmpty()) {
            // Update the cached token combo.
            val eEditionTokenCombo = QuadeviaSdkAccessToken(
                token = newToken,
                dateGenerated = now,
                userLlsKey = subscriptionRepository.llsKey.value ?: ""
            )
            val serializedEEditionTokenCombo = Json.encodeToString(eEditionTokenCombo)
            subscriptionRepository.setEEditionTokenCombo(serializedEEditionTokenCombo)
        }

        return newToken
    }

    /**
     * Builds the token from the query parameters of the redirect location
     * returned by a HEAD request to the native e-edition URL.
     */
    private suspend fun generateToken(): String {
        val uriString = getNativeEEditionUrlUseCase().toString()
        val headers = HeaderRetriever.suspendHeadRequest(uriString)

        var token = ""

        // Only the first value of the "location" header is used; a missing header or failed
        // request leaves the token empty.
        val locationUri: Uri? = headers?.get("location")?.first()?.let { URI ->
            Uri.parse(URI)
        }

        locationUri?.let {
            val params =
                it.queryParameterNames.associateWith { key ->
                    it.getQueryParameter(key)
                }

            val tokenString = params["token"]
            val cnum = params["cnum"]
            val fod = params["fod"]
            // All three parameters must be present, or the token stays empty; e.g. token=abc,
            // cnum=12, fod=3 gives "abc_12_3".
            if (tokenString != null && cnum != null && fod != null) {
                token = "${tokenString}_${cnum}_$fod"
            }
        }
        return token
    }
}
