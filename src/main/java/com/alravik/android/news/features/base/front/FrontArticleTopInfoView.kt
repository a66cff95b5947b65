/*
 * Shows an article's hat line. setData builds a string from the topic name, the hat text and an
 * appended label, and hides the view when that string is empty. Any text change from outside marks
 * the view stale, and the next onDraw shortens the topic until a StaticLayout at the current width
 * fits on one line, then applies colour, bold and background spans. setData must run before
 * non-empty text is drawn, because drawing reads the lateinit model.
 */
package com.alravik.android.news.features.base.front

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alravik.android.content.news.articles.entities.Topic
import com.alravik.android.news.R
import com.alravik.android.news.features.base.utils.OpinionLabeling
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import java.util.Locale

/**
 * Replacement TextView for top info (hats) that adjusts the length of the string to fit
 * within the bounds of the component.
 *
 * We first try displaying the full string. If it's too long, then we try trimming the Topic until the text
 * (hopefully) fits on one line.
 */
class FrontArticleTopInfoView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatTextView(context!!, attrs, defStyle) {
    private lateinit var model: FrontContentViewModel
    /**
     * Set by onTextChanged for outside changes and cleared once resetText has fitted and styled
     * the text.
     */
    private var isStale = false
    private var programmaticChange = false
    private var useTopicHat = false
    private var useColor = true
    /**
     * When true, getTopInfo leaves out the hat and its separator, and resetText applies no colour.
     */
    private var deduplicateHat = false

    init {
        init()
    }

    private fun init() {}

    /**
     * Renders the hat with the appropriate styling.
     *
     * @param model the data holder
     * @param useTopicHat true if the topic should be displayed.
     * @param useColor true if the hat text should be colorized.
     */
    fun setData(model: FrontContentViewModel, useTopicHat: Boolean = false, useColor: Boolean = true) {
        this.model = model
        this.useColor = useColor
        this.useTopicHat = useTopicHat
        deduplicateHat = false
        if (useTopicHat) {
            // With the topic shown, a topic equal to the hat ignoring case and padding means the
            // hat is left out and colouring is skipped. deduplicateHat is cleared on every bind,
            // so a recycled view does not keep it.
            if (model.topic?.displayName?.uppercase(Locale.ROOT)?.trim() == model.topInfo?.trim()) {
                deduplicateHat = true
            }
        }

        // With neither a topic nor a hat the string is empty, even if an appended label exists, so
        // the view is hidden. Otherwise the full topic length is tried first: with useTopicHat,
        // topic "Economy" and hat "ANALYSIS" give "Economy  |  ANALYSIS".
        val topInfo = if (model.topic == null && model.topInfo == null) "" else getTopInfo(getTopicLength())

        if (topInfo.isEmpty()) {
            visibility = GONE
        } else {
            // This assignment runs onTextChanged while programmaticChange is false, which marks
            // the view stale so onDraw fits and styles it.
            text = topInfo
            visibility = VISIBLE
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        if (!programmaticChange) {
            isStale = true
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (isStale) {
            // Fitting needs the laid-out width, so it happens at draw time and not in setData.
            resetText()
        }
        super.onDraw(canvas)
    }

    private fun resetText() {
        var workingText = text.toString()
        if (workingText.isEmpty()) {
            return
        }

        var layout = createWorkingLayout(workingText)
        if (useTopicHat) {
            // Shorten the topic until the hat fits on a single line
            var topicLength = getTopicLength()
            // The first pass rebuilds the full-length text, then each pass uses one fewer topic
            // character plus an ellipsis. The last length tried is 1, so the text can still wrap.
            // For a 7-character topic that wraps, lengths 7, 6, 5 … are tried until one fits.
            while (layout.lineCount > 1 && topicLength > 0) {
                workingText = getTopInfo(topicLength)
                layout = createWorkingLayout(workingText)
                topicLength--
            }
        }

        // Keeps the span-styled reassignment below from marking the view stale again; the finally
        // block clears the flag even if building the spans throws.
        programmaticChange = true
        try {
            with(SpannableStringBuilder(workingText)) {
                when {
                    // Without colour, or when the hat was dropped as a duplicate, the only span is
                    // a transparent background.
                    !useColor || deduplicateHat -> {
                        resetBackground(this)
                    }
                    model.topInfo == null -> {
                        resetBackground(this)
                    }
                    else -> {
                        val opinionLabelingEnabled = ApplicationConfiguration.getAppConfig(context).isOpinionLabelingEnabled
                        // The appended-label case needs no topic, so the text is the hat, two
                        // spaces, then the label. For hat "NEWS" and label "Live", the text "NEWS
                        // Live" has length 10: the accent colour covers 0..4, and the label
                        // styling covers 6..10.
                        if (model.appendedTopInfo.isNullOrBlank().not() && !useTopicHat && model.topic == null) {
                            setSpan(ForegroundColorSpan(model.accentColor), 0, model.topInfo!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            val color = ContextCompat.getColor(context, R.color.opinion_background)
                            setSpan(BackgroundColorSpan(color), length - model.appendedTopInfo!!.length, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            setSpan(StyleSpan(Typeface.BOLD), length - model.appendedTopInfo!!.length, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            setSpan(ForegroundColorSpan(model.appendedAccentColor), length - model.appendedTopInfo!!.length, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        } else {
                            // Spans cover the last topInfo.length characters, where the hat sits
                            // after any topic prefix, so trimming the topic does not shift them.
                            if (OpinionLabeling.show(context, model.topInfo.toString(), opinionLabelingEnabled)) {
                                setSpan(BackgroundColorSpan(ContextCompat.getColor(context, R.color.opinion_background)), length - model.topInfo!!.length, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                setSpan(StyleSpan(Typeface.BOLD), length - model.topInfo!!.length, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            } else {
                                resetBackground(this)
                            }

                            val color = if (model.invertTheme) {
                                ContextCompat.getColor(context, R.color.inverted_prominent_text_color_agnostic)
                            } else {
                                model.accentColor
                            }
                            setSpan(ForegroundColorSpan(color), length - model.topInfo!!.length, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                }
                text = this
            }
        } finally {
            programmaticChange = false
        }

        isStale = false
    }

    private fun resetBackground(ssb: SpannableStringBuilder) {
        // With no hat the range is empty at the end of the text; coerceAtLeast keeps the start
        // from going below zero.
        ssb.setSpan(
                BackgroundColorSpan(ContextCompat.getColor(context, R.color.transparent)),
                (ssb.length - (model.topInfo?.length ?: 0)).coerceAtLeast(0), ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun getTopInfo(topicLength: Int): String {
        var topInfo = ""
        // Builds the text as topic (cut to topicLength, with an ellipsis when shortened),
        // separator, then hat. topicLength must not exceed the name's length, or substring throws.
        if (model.topic?.displayName != null && useTopicHat) {
            topInfo = model.topic!!.displayName!!.substring(0, topicLength)
            if (topicLength < model.topic!!.displayName!!.length) {
                topInfo += "…"
            }
            if (!deduplicateHat && model.topInfo != null) {
                topInfo += "  |  "
            }
        }
        if (!deduplicateHat && model.topInfo != null) {
            topInfo += model.topInfo!!
        }
        // The appended label depends only on the topic being null, not on useTopicHat.
        if (model.topic == null) {
            model.appendedTopInfo?.let {
                topInfo += "  $it"
            }
        }

        return topInfo
    }

    private fun createWorkingLayout(workingText: String): Layout {
        // Uses the view's paint, content width and line spacing, so lineCount matches what this
        // view would draw.
        return StaticLayout(workingText, paint, width - paddingLeft - paddingRight,
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineSpacingExtra, false)
    }

    private fun getTopicLength(): Int {
        // Zero when there is no topic or no name, which skips the shortening loop.
        return model.topic?.displayName?.length ?: 0
    }
}
