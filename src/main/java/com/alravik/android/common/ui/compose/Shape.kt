/*
 * Exposes a Material Shapes set that keeps all of the library's default corner sizes.
 */
package com.alravik.android.common.ui.compose

import androidx.compose.material.Shapes

val shapes = Shapes()
