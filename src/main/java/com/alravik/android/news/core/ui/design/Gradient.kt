/*
 * Builds pairs of linear gradient brushes for several color families and provides composable
 * selectors that pick one brush of each pair from a darkTheme flag. In every pair, the dark-theme
 * brush lists the same colors as the light one in reverse order. The darkTheme flag defaults to
 * the system setting. The brushes are object properties built once, so every call returns the same
 * instance. The three-color gradient reuses the private stop colors of the blue, purple and red
 * families.
 */
package com.alravik.android.news.core.ui.design

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

object Gradient {
    //
    // Blue
    //
    val DarkBlue = Color(0xFF0A32A0)
    private val Blue = Color(0xFF0098FE)
    /**
     * With no start or end given, linearGradient runs from the top-left to the bottom-right of the
     * drawn area, so in light theme DarkBlue sits at the top-left.
     */
    val BlueGradientLight = Brush.linearGradient(listOf(DarkBlue, Blue))
    /**
     * Same two stops reversed, so dark theme puts the brighter Blue at the top-left.
     */
    val BlueGradientDark = Brush.linearGradient(listOf(Blue, DarkBlue))
    //
    // Purple
    //
    val DarkPurple = Color(0xFF691464)
    /**
     * Private like the other light stops, but still used by the three-color gradient below.
     */
    private val Purple = Color(0xFFAA50E6)
    val PurpleGradientLight = Brush.linearGradient(listOf(DarkPurple, Purple))
    val PurpleGradientDark = Brush.linearGradient(listOf(Purple, DarkPurple))
    //
    // Blue (FSMux)
    //
    val FsMuxDarkBlueStart = Color(0xFF0A2149)
    private val FsMuxDarkBlueStop = Color(0xFF094F7D)
    val FsMuxDarkBlueGradientLight = Brush.linearGradient(
        colors = listOf(FsMuxDarkBlueStart, FsMuxDarkBlueStop)
    )
    val FsMuxDarkBlueGradientDark = Brush.linearGradient(
        colors = listOf(FsMuxDarkBlueStop, FsMuxDarkBlueStart)
    )
    //
    // Yellow
    //
    val DarkYellow = Color(0xFFC78800)
    private val Yellow = Color(0xFFFBE605)
    val YellowGradientLight = Brush.linearGradient(
        colors = listOf(DarkYellow, Yellow)
    )
    val YellowGradientDark = Brush.linearGradient(
        colors = listOf(Yellow, DarkYellow)
    )
    //
    // Red
    //
    val DarkRed = Color(0xFFAA1E23)
    private val Red = Color(0xFFF03C4B)
    val RedGradientLight = Brush.linearGradient(
        colors = listOf(DarkRed, Red)
    )
    val RedGradientDark = Brush.linearGradient(
        colors = listOf(Red, DarkRed)
    )
    //
    // Blue, purple and red
    //
    val BluePurpleRedGradientLight = Brush.linearGradient(
        colors = listOf(DarkBlue, Purple, Red)
    )
    /**
     * Reversing three stops keeps Purple in the middle, so only the two ends swap between themes.
     */
    val BluePurpleRedGradientDark = Brush.linearGradient(
        colors = listOf(Red, Purple, DarkBlue)
    )
    //
    // Gray
    //
    val DarkGray = Color(0xFF404040)
    private val LightGray = Color(0xFFC2C2C2)
    val GrayGradientLight = Brush.linearGradient(listOf(DarkGray, LightGray))
    val GrayGradientDark = Brush.linearGradient(listOf(LightGray, DarkGray))

    /**
     * The default argument reads the system theme inside composition; passing darkTheme explicitly
     * overrides it, e.g. for previews.
     */
    @Composable
    fun blueGradient(darkTheme: Boolean = isSystemInDarkTheme()): Brush =
        if (darkTheme) BlueGradientDark else BlueGradientLight

    @Composable
    fun purpleGradient(darkTheme: Boolean = isSystemInDarkTheme()): Brush =
        if (darkTheme) PurpleGradientDark else PurpleGradientLight

    @Composable
    fun fsMuxBlueGradient(darkTheme: Boolean = isSystemInDarkTheme()): Brush =
        if (darkTheme) FsMuxDarkBlueGradientDark else FsMuxDarkBlueGradientLight

    @Composable
    fun yellowGradient(darkTheme: Boolean = isSystemInDarkTheme()): Brush =
        if (darkTheme) YellowGradientDark else YellowGradientLight

    @Composable
    fun redGradient(darkTheme: Boolean = isSystemInDarkTheme()): Brush =
        if (darkTheme) RedGradientDark else RedGradientLight

    @Composable
    fun bluePurpleRedGradient(darkTheme: Boolean = isSystemInDarkTheme()): Brush =
        if (darkTheme) BluePurpleRedGradientDark else BluePurpleRedGradientLight

    /**
     * Follows the same rule as the other selectors: true returns the light-to-dark
     * GrayGradientDark.
     */
    @Composable
    fun grayGradient(darkTheme: Boolean = isSystemInDarkTheme()): Brush =
        if (darkTheme) GrayGradientDark else GrayGradientLight
}
