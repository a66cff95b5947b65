/*
 * Takes the app and publication props from GetQuadeviaResourcesUseCase and copies in a token from
 * the suspending token use case; copy changes only the token.
 */
package com.alravik.android.news.features.e_edition

import javax.inject.Inject

/** The native reader's build props, with the reader's current token. */
class GetQuadeviaBuildPropsUseCase @Inject constructor(
    private val getQuadeviaResourcesUseCase: GetQuadeviaResourcesUseCase,
    private val getQuadeviaTokenUseCase: GetQuadeviaTokenUseCase
) {
    suspend operator fun invoke(): QuadeviaBuildProps =
        getQuadeviaResourcesUseCase().copy(token = getQuadeviaTokenUseCase())
}
