/*
 * Colours are ARGB, with alpha in the first byte. 0xCC is 204 of 255, which gives the black 80%
 * opacity, and 0xFF is fully opaque.
 */
package com.alravik.android.news.core.ui.design

import androidx.compose.ui.graphics.Color

/**
 * The core colour palette of the design system.
 */
object Core {
    object Black {
        val transparent80 = Color(0xCC000000)
    }

    object Blue {
        val primary = Color(0xFF0098FE)
        val dark = Color(0xFF0A32A0)
    }

    object Gray {
        val primary = Color(0xFF404040)
    }
}
