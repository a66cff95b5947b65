/*
 * Wraps content in MaterialTheme, choosing the dark or light palette by the darkTheme flag, which
 * defaults to the system setting, alongside shared typography and shapes.
 */
package com.alravik.android.common.ui.compose

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

import com.alravik.android.news.core.ui.design.typography

/**
 * Both palettes are the Material defaults with no overridden colours.
 */
val DarkColorPalette = darkColors()

val LightColorPalette = lightColors()

@Composable
fun AlravikNewsTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colors = if (darkTheme) DarkColorPalette else LightColorPalette,
        typography = typography,
        shapes = shapes,
        content = content
    )
}
