/*
 * Draws a 4 dp full-width strip filled with a gradient chosen by module id, plus a preview that
 * stacks one strip per listed id over sample header and id text. Divider maps the id to a brush.
 * The preview maps the same ids to a header text color in light theme and uses white in dark
 * theme. Both mappings fall back to the blue variants for ids they do not list.
 */
package com.alravik.android.news.core.ui.modules

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.alravik.android.news.core.ui.design.Gradient
import com.alravik.android.news.core.ui.design.moduleHeader

@Composable
fun Divider(moduleId: String, modifier: Modifier = Modifier) {
    // Ids are matched exactly and case-sensitively, so any other string, including an empty one,
    // gets blueGradient. Several ids share the same blue gradient.
    val brush = when (moduleId) {
        "horoscopes" -> Gradient.purpleGradient(false)
        "yourtopics" -> Gradient.fsMuxBlueGradient(false)
        "sports" -> Gradient.redGradient(false)
        "editors_picks" -> Gradient.blueGradient(false)
        "morestories" -> Gradient.blueGradient(false)
        "discover" -> Gradient.bluePurpleRedGradient(false)
        "savedstories" -> Gradient.fsMuxBlueGradient(false)
        "yourpublications" -> Gradient.grayGradient(false)
        "weather" -> Gradient.yellowGradient(false)
        "trending" -> Gradient.blueGradient(false)
        "recommended" -> Gradient.blueGradient(false)
        else -> Gradient.blueGradient(false)
    }
    // The Spacer has no content, so its size comes only from the modifier chain. The caller's
    // modifier comes first in that chain, which places anything it adds, such as padding, outside
    // the gradient.
    Spacer(
        modifier = modifier
            .background(brush = brush)
            .fillMaxWidth()
            .height(4.dp)
    )
}

@Composable
fun DividerPreview() {
    // Reading the theme here lets a theme change trigger recomposition, which in turn invalidates
    // the remembered colors below.
    val isDarkTheme = isSystemInDarkTheme()
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(16.dp))
        // "other" matches no branch in either mapping, so it shows the fallback blue gradient and
        // the DarkBlue header color.
        for (moduleId in listOf(
            "yourtopics",
            "yourpublications",
            "savedstories",
            "horoscopes",
            "morestories",
            "trending",
            "discover",
            "recommended",
            "weather",
            "sports",
            "editors_picks",
            "other"
        )) {
            // Keyed on both the id and the theme, so the color is recomputed when either changes.
            // In dark theme every id resolves to white.
            val headerColor = remember(moduleId, isDarkTheme) {
                if (isDarkTheme) {
                    Color.White
                } else {
                    when (moduleId) {
                        "horoscopes" -> Gradient.DarkPurple
                        "yourtopics" -> Gradient.FsMuxDarkBlueStart
                        "sports" -> Gradient.DarkRed
                        "editors_picks" -> Gradient.DarkBlue
                        "morestories" -> Gradient.DarkBlue
                        "discover" -> Gradient.DarkBlue
                        "savedstories" -> Gradient.FsMuxDarkBlueStart
                        "yourpublications" -> Gradient.DarkGray
                        "weather" -> Gradient.DarkYellow
                        "trending" -> Gradient.DarkBlue
                        "recommended" -> Gradient.DarkBlue
                        else -> Gradient.DarkBlue
                    }
                }
            }
            // The background contrasts with the text colors: black behind white text in dark
            // theme, white behind dark text otherwise.
            Column(
                modifier = Modifier.background(if (isDarkTheme) Color.Black else Color.White)
            ) {
                Divider(
                    moduleId = moduleId
                )
                Text(
                    text = "Some Title",
                    color = headerColor,
                    style = moduleHeader,
                )
                // The label color depends only on the theme, never on the module.
                Text("moduleId: $moduleId", color = if (isDarkTheme) Color.White else Color.Black)
            }
        }
        Spacer(Modifier.height(16.dp))
    }

}
