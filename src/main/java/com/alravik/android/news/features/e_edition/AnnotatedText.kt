/*
 * Appends the plain text once, then lays a style and a string annotation over each matched range,
 * so spans never change the text itself.
 */
package com.alravik.android.news.features.e_edition

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import com.alravik.android.configuration.impl.EEditionConfig

/**
 * [text] with each of [spans] found in it (its first occurrence, in any case) drawn in
 * [spanStyle] and annotated with the span's text as its tag, so a tap on it can be told apart.
 */
fun createAnnotatedText(spans: List<EEditionConfig.Span>?, text: String, spanStyle: SpanStyle): AnnotatedString =
    buildAnnotatedString {
        append(text)
        spans.orEmpty().forEach { span ->
            val start = text.indexOf(span.spanText, ignoreCase = true)
            // An empty spanText would match at 0 with zero length, so it is skipped, and a span
            // that isn't found gives -1. For example, "Sign in" in "Already a reader? Sign in"
            // starts at 18 and ends at 25.
            if (span.spanText.isNotEmpty() && start > -1) {
                val end = start + span.spanText.length
                addStyle(spanStyle, start, end)
                // Tag and item are both the span text, so a tap handler that looks up annotations
                // by tag gets back the span it hit.
                addStringAnnotation(span.spanText, span.spanText, start, end)
            }
        }
    }
