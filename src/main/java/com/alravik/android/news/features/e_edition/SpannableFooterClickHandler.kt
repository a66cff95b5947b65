/*
 * Maps a tap offset in an annotated footer to a sign-in callback.
 */
package com.alravik.android.news.features.e_edition

import androidx.compose.ui.text.AnnotatedString

internal class SpannableFooterClickHandler(
    private val footer: AnnotatedString,
    private val onSignIn: () -> Unit
) : (Int) -> Unit {

    @Suppress("unused")
    override operator fun invoke(offset: Int) {
        // Checks only the first annotation at the offset, and taps on unannotated text do nothing.
        footer.getStringAnnotations(offset, offset).firstOrNull()?.let {
            if (it.tag == "Sign in") {
                onSignIn()
            }
        }
    }
}
