package com.alravik.android.news.core.ui

import androidx.compose.ui.tooling.preview.Preview

/** Preview sizes of an ad slot. */
@Preview(name = "Ad", widthDp = 320, heightDp = 250)
annotation class AdPreviews

/** Preview sizes of a horizontal rail card. */
@Preview(name = "Rail", widthDp = 160, heightDp = 200)
annotation class RailSizePreviews

/** Preview sizes of the phone front layout. */
@Preview(name = "Phone", widthDp = 411, heightDp = 891)
annotation class PduxPreviews
