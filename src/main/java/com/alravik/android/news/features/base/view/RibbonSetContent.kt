/*
 * Shows the Ribbon composable for the given view model.
 */
package com.alravik.android.news.features.base.view

import androidx.compose.runtime.Composable

@Composable
fun RibbonSetContent(
    viewModel: RibbonViewModel,
) {
    Ribbon(viewModel)
}
