/*
 * Starts or resets the SelmeMex SDK for the current user on the background dispatcher. The SDK is
 * initialised with the email only when the user is logged in, ad consent for DFP_ID is not DENIED
 * and the email is non-blank; otherwise it is reset.
 */
package com.alravik.android.news.features.front.domain

import android.content.Context
import com.alravik.android.ads.ConsentService
import com.alravik.android.ads.SelmeMexManager
import com.alravik.android.news.features.base.news.Background
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class SelmeMexInitializationUseCase @Inject constructor(
    @param:ApplicationContext private val context: Context,
    private val selmeMexManager: SelmeMexManager,
    @param:Background private val ioDispatcher: CoroutineDispatcher
) {

    suspend operator fun invoke(isLoggedIn: Boolean, email: String?): Unit = withContext(ioDispatcher) {
        if (shouldInitializeSelmeMex(isLoggedIn, email)) {
            // shouldInitializeSelmeMex has already checked for false case
            selmeMexManager.initSDK(email!!)
        } else {
            resetSDK()
        }
    }

    private fun shouldInitializeSelmeMex(
        isLoggedIn: Boolean,
        email: String?
    ): Boolean {
        // Any consent status other than DENIED counts as allowed here.
        return isLoggedIn &&
                ConsentService.authorizationStatus(
                    context,
                    ConsentService.DFP_ID
                ) != ConsentService.DENIED &&
                !email.isNullOrBlank()
    }

    private fun resetSDK() {
        selmeMexManager.resetSDK()
    }

}
