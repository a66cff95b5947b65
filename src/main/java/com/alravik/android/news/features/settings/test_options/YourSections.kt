/*
 * Lays out EnableYourSections, DisableYourSections and ReEnableYourSectionsPromo top to bottom in
 * one column.
 */
package com.alravik.android.news.features.settings.test_options

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The Your Sections test options. */
object YourSections {

    /** Enables Your Sections for a chosen section, disables it, or shows its promo again. */
    @Composable
    fun YourSections() {
        // 16 dp of padding surrounds the whole column and 8 dp separates the controls; the call
        // order below sets their order on screen.
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            EnableYourSections()
            DisableYourSections()
            ReEnableYourSectionsPromo()
        }
    }
}
