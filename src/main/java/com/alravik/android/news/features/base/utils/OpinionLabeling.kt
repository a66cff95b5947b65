/*
 * Decides whether an opinion label appears on front cards, and builds the styled label ("hat") and
 * disclaimer text for an article's opinion treatment. createDisplay picks one case by checking the
 * classification section and subsection and the related topic ids in a fixed order. buildHat then
 * turns a prefix and suffix into text through createHatText and formatPrefix. It colors and makes
 * clickable only the leading prefix, whose tap opens the navigation activity on the opinion
 * section. All values here are constants, so the object holds no mutable state.
 */
package com.alravik.android.news.features.base.utils

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.alravik.android.common.ui.TypefaceSpan
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.R
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.utils.StringTags

object OpinionLabeling {

    private const val opinion = "opinion"
    private const val opinionHatSuffix = "Opinion"
    private const val editorialHatSuffix = "Editorial"
    const val columnistlabel = "COLUMNIST"
    const val policingSection = "policing"
    const val policingHat = "Policing the USA"

    const val cartoonsSection = "cartoons"
    const val cartoonsHat = "Political Cartoons"

    const val todaysDebateSection = "todaysdebate"
    const val todaysDebateHat = "Today's Debate"

    const val bestOfLateNightSection = "best-of-late-night"
    const val bestOfLateNightHat = "Best of Late Night"

    const val voices = "Voices"
    const val opinion_labeling = "This piece expresses the views of its author(s), separate from those of this publication."
    private const val opinion_content = "This piece expresses the views of its author(s), separate from those of this publication."
    private const val opinion_collection_labeling = "This piece represents a collection of opinions from various sources, separate from those of this publication."

    const val opinion_collection_system_tag = "1d6d74e9-bec3-4c25-95e2-9625b3f6ec38"

    const val opinion_system_tag = "198ac15e-c735-49d0-93ec-509b8b4778a0"


    private const val editorial_opinion = "This editorial reflects the opinion of this publication’s editorial board."

    const val editorial_system_tag = "93ff038a-fd04-477b-9f8e-28b654b0d8a0"
    private const val policing_the_usa = "Policing the USA includes a mix of opinion pieces, news reporting and data related to police and community issues."

    /**
     * Stored lowercased so show can match topInfo case-insensitively by lowercasing it too.
     */
    private val frontHats = listOf(
            policingHat.lowercase(),
            todaysDebateHat.lowercase(),
            bestOfLateNightHat.lowercase(),
            opinion.lowercase(),
            cartoonsHat.lowercase(),
            voices.lowercase()
    )

    data class Display(val hat: Spannable, val description: String)

    @JvmStatic
    fun show(context: Context?, topInfo: String, enabled: Boolean): Boolean {
        // A null context always yields false, whatever enabled is; the context is otherwise
        // unused.
        return context?.let {
            enabled && frontHats.contains(topInfo.lowercase())
        } ?: false
    }

    @JvmStatic
    fun getFrontLabel(content: Content): String? {
        // The five fields are scanned in this order, skipping nulls, and the first one containing
        // "columnist" returns at once. For example, the author "A B, USA TODAY" becomes "A B", and
        // an empty author gives "COLUMNIST".
        listOf(
                content.classification.displayName,
                content.classification.section,
                content.classification.subsection,
                content.classification.topic,
                content.classification.subtopic
        ).mapNotNull { it?.lowercase() }.forEach {
            if (it.contains(columnistlabel.lowercase())) {
                return if (content.author.isNullOrEmpty()) columnistlabel else content.author.replace(", USA TODAY", "").uppercase()
            }
        }
        // Without a columnist match, only opinion-section items get a label: "policing" maps to
        // "POLICING THE USA", an empty subsection gives "OPINION", and anything else returns null.
        return if (content.classification.section.equals(opinion, true)) {
            val subsection = content.classification.subsection
            if (subsection.isNullOrEmpty()) opinion.uppercase() else formatPrefix(subsection).uppercase()
        } else null
    }

    @JvmStatic
    fun createDisplay(content: Content, context: Context): Display = when {
        isEditorial(content) -> Display(buildHat(content.classification.subsection,
                editorialHatSuffix, context),
                editorial_opinion)
        isPolicingTheUSAOpinionContent(content) -> Display(
                buildHat(policingHat,
                        opinionHatSuffix, context),
                policing_the_usa)
        // A null prefix makes the whole hat "POLICING THE USA", all of it colored and clickable.
        isPolicingTheUSA(content) -> Display(
                buildHat(null,
                        policingHat, context),
                policing_the_usa)
        isOpinion(content) -> Display(
                buildHat(content.classification.subsection,
                        opinionHatSuffix, context),
                opinion_labeling)
        isOpinionCollection(content) -> Display(
                buildHat(content.classification.subsection,
                        opinionHatSuffix, context),
                opinion_collection_labeling)
        isOpinionContent(content) -> Display(
                buildHat(content.classification.subsection,
                        opinionHatSuffix, context),
                opinion_labeling)
        else -> Display(
                buildHat(content.classification.subsection,
                        opinionHatSuffix, context),
                opinion_labeling)
    }

    /**
     * The prefix color depends on the isUsat boolean resource; the suffix always uses
     * opinion_lable_suffix.
     */
    private fun buildHat(prefix: String?, suffix: String, context: Context): Spannable {
        val hat = SpannableStringBuilder()
        var color = R.color.navigation_news_color
        if (context.resources.getBoolean(R.bool.isUsat)) {
            color = R.color.navigation_opinion_color
        }
        val (text, highlightLength) = createHatText(prefix, suffix)

        val boldSpan = SpannableString(text)
        // Bold covers the whole text, while the two color spans split it at highlightLength.
        boldSpan.setSpan(TypefaceSpan(context, R.font.unify_sans_bold), 0, text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        boldSpan.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, color)),
                0,
                highlightLength,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        boldSpan.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.opinion_lable_suffix)), highlightLength,
                text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The click target covers only the highlighted prefix, not the " | Suffix" part.
        val opinionLableClick = OpinionClickableSpan()
        boldSpan.setSpan(opinionLableClick, 0, highlightLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        hat.append(boldSpan)
        return hat
    }

    /**
     * With prefix "cartoons" and suffix "Opinion" this gives "POLITICAL CARTOONS | Opinion" with
     * highlightLength 18. With a null or empty prefix it gives "OPINION" with length 7, so the
     * suffix-color span is empty.
     */
    internal fun createHatText(prefix: String?, suffix: String): HatResult {
        return if (prefix.isNullOrEmpty()) {
            val hatText: String = suffix.uppercase()
            HatResult(hatText, suffix.length)
        } else {
            val formattedPrefix: String = formatPrefix(prefix)
            val text: String = "${formattedPrefix.uppercase()} | ${suffix.capitalize()}"
            HatResult(text, formattedPrefix.length)
        }
    }

    /**
     * Exact, case-sensitive match on section slugs; any other value is returned unchanged.
     */
    private fun formatPrefix(prefix: String): String = when (prefix) {
        policingSection -> policingHat
        cartoonsSection -> cartoonsHat
        todaysDebateSection -> todaysDebateHat
        bestOfLateNightSection -> bestOfLateNightHat
        else -> prefix
    }


    private fun isOpinion(content: Content): Boolean {
        // equals with ignoreCase on a null subsection returns false, so a missing subsection
        // counts as not policing.
        return !(content.classification.subsection.equals(policingSection, true))
                && content.relatedTopics.none { it.id == opinion_collection_system_tag }
    }

    private fun isOpinionCollection(content: Content): Boolean {
        // Collections need both the opinion section and the collection topic id.
        return content.classification.section.equals(opinion, true)
                && content.relatedTopics.any { it.id == opinion_collection_system_tag }
    }

    private fun isPolicingTheUSA(content: Content): Boolean {

        // Policing items are split by whether the opinion topic id is present.
        return content.classification.subsection.equals(policingSection, true)
                && content.relatedTopics.none { it.id == opinion_system_tag }
    }

    private fun isPolicingTheUSAOpinionContent(content: Content): Boolean {

        return content.classification.subsection.equals(policingSection, true)
                && content.relatedTopics.any { it.id == opinion_system_tag }
    }

    private fun isEditorial(content: Content): Boolean {
        // The editorial topic id only counts inside the opinion section.
        return content.classification.section.equals(opinion, true)
                && content.relatedTopics.any { it.id == editorial_system_tag }
    }

    private fun isOpinionContent(content: Content): Boolean {

        // Matches on the topic id alone, with no section check.
        return content.relatedTopics.any { it.id == opinion_system_tag }

    }


    /**
     * highlightLength is the number of leading characters that get the primary color and the click
     * span.
     */
    data class HatResult(val text: String, val highlightLength: Int)

    private class OpinionClickableSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            val intent = Intent(widget.context, ActivityNavigation::class.java)
            // Passes the opinion section name so the navigation activity can open on it.
            intent.putExtra(StringTags.SECTION, opinion)
            widget.context.startActivity(intent)
        }

        /**
         * Left empty so ClickableSpan's default link color and underline are not drawn over the
         * color spans set in buildHat.
         */
        override fun updateDrawState(ds: TextPaint) {}
    }
}
