/*
 * Turns a section name into a SectionEnum by delegating to SectionEnum.toUpperCaseValueOf with the
 * application context injected by Hilt.
 */
package com.alravik.android.news.features.base

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class GetSectionEnumUseCase @Inject constructor(
    @ApplicationContext
    private val context: Context
) {
    /**
     * The operator form lets callers write useCase(name).
     */
    operator fun invoke(name: String): SectionEnum {
        return SectionEnum.toUpperCaseValueOf(name, context)
    }
}
