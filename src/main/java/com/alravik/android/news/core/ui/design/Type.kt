/*
 * Defines the app's Compose fonts and text styles: one sans family loaded from three font
 * resources, a Material typography that defaults to it, and a bold 18sp module header style.
 */
package com.alravik.android.news.core.ui.design

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.alravik.android.news.core.ui.R

/**
 * The design system's sans-serif family, in the weights the app draws with.
 */
val unifySans = FontFamily(
    Font(R.font.unify_sans, FontWeight.Normal),
    Font(R.font.unify_sans_semibold, FontWeight.SemiBold),
    Font(R.font.unify_sans_bold, FontWeight.Bold)
)

/**
 * Every Material text style that has no family of its own falls back to unifySans.
 */
val typography = Typography(defaultFontFamily = unifySans)

/**
 * The title under a module's divider.
 */
val moduleHeader = TextStyle(
    fontFamily = unifySans,
    fontWeight = FontWeight.Bold,
    fontSize = 18.sp,
    lineHeight = 22.sp
)
