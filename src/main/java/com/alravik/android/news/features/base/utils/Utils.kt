package com.alravik.android.news.features.base.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup

import com.alravik.android.ads.AdParams
import com.alravik.android.ads.AdUtility
import com.alravik.android.configuration.entities.FireflyConfig
import com.alravik.android.configuration.entities.LocalProperty
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Classification
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.R
import com.alravik.android.news.core.ui.ChromeCustomTab
import com.alravik.android.news.features.article.utils.Linkifier
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.entities.LocalPropertiesConfiguration
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.settings.ActivityLawyerese
import com.alravik.android.subscriptions.SubscriptionManager

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Helpers shared by the app's screens: paywall decisions, local publications, timestamps, video
 * lengths, HTML text and a few intents.
 */
object Utils {

    /** The classification section that marks sponsored (branded) content. */
    private const val BRANDED_CONTENT_SECTION = "sponsor-story"
    private const val UTILS_PREFERENCES = "utils_preferences"
    private const val PERSISTENT_GUID = "persistent_guid"
    private val KNOWN_HTML_TAGS = Regex(
        "</?(p|a|b|i|u|em|strong|br|ul|ol|li|h[1-6]|blockquote|span|div|sup|sub)(\\s[^>]*)?/?>",
        RegexOption.IGNORE_CASE
    )

    /** True on Amazon devices, where Google services are not used. */
    @JvmStatic
    fun isAmazonBuild(): Boolean = com.alravik.android.subscriptions.isAmazonBuild()

    /** Moves child into parent, taking it out of any parent it has first. */
    @JvmStatic
    fun addView(parent: ViewGroup?, child: View?) {
        if (parent == null || child == null) {
            return
        }
        (child.parent as? ViewGroup)?.removeView(child)
        parent.addView(child)
    }

    /** The configured count when one is configured (above 0), otherwise the default. */
    @JvmStatic
    fun bestCount(configuredCount: Int, defaultCount: Int): Int =
        if (configuredCount > 0) configuredCount else defaultCount

    /** True when the text holds a common HTML tag, such as <p>, <a href=...> or <br/>. */
    @JvmStatic
    fun containsKnownHtmlTags(text: String?): Boolean = text != null && KNOWN_HTML_TAGS.containsMatchIn(text)

    /**
     * A video length as a clock, for example "3:20" or "1:02:05". The length is either seconds
     * ("200") or a clock ("00:03:20"); "" when it is neither.
     */
    @JvmStatic
    fun formatVideoLength(length: String?): String {
        val seconds = videoSeconds(length) ?: return ""
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s)
        else String.format(Locale.US, "%d:%02d", m, s)
    }

    /** A video length read out in words, for example "3 minutes 20 seconds". */
    @JvmStatic
    fun getTalkbackTime(length: String?): String {
        val seconds = videoSeconds(length) ?: return ""
        val parts = ArrayList<String>()
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        if (h > 0) parts.add(plural(h, "hour"))
        if (m > 0) parts.add(plural(m, "minute"))
        if (s > 0 || parts.isEmpty()) parts.add(plural(s, "second"))
        return parts.joinToString(" ")
    }

    @JvmStatic
    fun getAppVersion(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    /**
     * The article's byline times: "Published <date>" and, when it was changed later, "Updated
     * <date>" (else ""). Null without a creation date.
     */
    @JvmStatic
    fun getArticleTimestampBottom(created: Date?, modified: Date?): Array<String>? {
        if (created == null) {
            return null
        }
        val updated = if (modified != null && modified.after(created)) "Updated " + fullDate(modified) else ""
        return arrayOf("Published " + fullDate(created), updated)
    }

    /** The article's time at the top: when it was last changed, or created. */
    @JvmStatic
    fun getArticleTimestampTop(created: Date?, modified: Date?): String {
        val date = modified ?: created ?: return ""
        return fullDate(date)
    }

    /** How long ago the content changed, for example "5m ago", "3h ago" or "Mar 14"; null without a date. */
    @JvmStatic
    fun getFrontTimeStamp(modified: Date?): String? {
        if (modified == null) {
            return null
        }
        val ago = System.currentTimeMillis() - modified.time
        return when {
            ago < TimeUnit.MINUTES.toMillis(1) -> "Just now"
            ago < TimeUnit.HOURS.toMillis(1) -> "${TimeUnit.MILLISECONDS.toMinutes(ago)}m ago"
            ago < TimeUnit.DAYS.toMillis(1) -> "${TimeUnit.MILLISECONDS.toHours(ago)}h ago"
            else -> SimpleDateFormat("MMM d", Locale.US).format(modified)
        }
    }

    /** The date a saved story was last changed, for example "Mar 14, 2025"; null without a date. */
    @JvmStatic
    fun getSavedStoriesTimestamp(modified: Date?): String? =
        modified?.let { SimpleDateFormat("MMM d, yyyy", Locale.US).format(it) }

    /** The local property of the publication the reader selected, or null. */
    @JvmStatic
    fun getCurrentlySelectedLocalProperty(context: Context?): LocalProperty? {
        if (context == null) {
            return null
        }
        return LocalPropertiesConfiguration.getLocalPropsConfig(context)
            ?.getLocalPropertyByAppId(PreferencesManager.getPublicationSelectedAppId(context))
    }

    @JvmStatic
    fun getCurrentlySelectedPublicationName(context: Context?): String? =
        getCurrentlySelectedLocalProperty(context)?.publicationName

    /** The section the reader picked for "your section", or null. */
    @JvmStatic
    fun getCurrentlySelectedYourSection(context: Context): NavModule? =
        NewsContent.getNavigation(context, R.raw.nav_config).getModuleByName(PreferencesManager.getSelectedYourSection(context))

    /** An intent to send feedback to the configured feedback address or page. */
    @JvmStatic
    fun getFeedbackIntent(context: Context, subject: String?): Intent {
        val uri = Uri.parse(ApplicationConfiguration.getAppConfig(context).feedbackUrl)
        val intent = Intent(if (uri.scheme == "mailto") Intent.ACTION_SENDTO else Intent.ACTION_VIEW, uri)
        subject?.let { intent.putExtra(Intent.EXTRA_SUBJECT, it) }
        return intent
    }

    /** An id for this installation, made once and kept. */
    @JvmStatic
    fun getPersistentGuid(context: Context): String {
        val prefs = context.applicationContext.getSharedPreferences(UTILS_PREFERENCES, Context.MODE_PRIVATE)
        return prefs.getString(PERSISTENT_GUID, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(PERSISTENT_GUID, it).apply()
        }
    }

    /** The HTML as styled text, its links drawn in linkColor. */
    @JvmStatic
    fun getTextFromHtml(html: String?, linkColor: Int): Spannable = getTextFromHtml(html, null, linkColor, null)

    /**
     * The HTML as styled text, its links drawn in linkColor and made article links (Linkifier).
     * The tag handler reads tags Android doesn't know; the image getter, when given, supplies the images of <img> tags.
     */
    @JvmStatic
    fun getTextFromHtml(
        html: String?,
        tagHandler: Html.TagHandler?,
        linkColor: Int,
        imageGetter: Html.ImageGetter?
    ): Spannable {
        val spanned = Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler)
        val text = SpannableStringBuilder(spanned)
        // Trailing line breaks of the last paragraph are dropped.
        while (text.isNotEmpty() && text[text.length - 1] == '\n') {
            text.delete(text.length - 1, text.length)
        }
        for (link in text.getSpans(0, text.length, URLSpan::class.java)) {
            text.setSpan(
                ForegroundColorSpan(linkColor),
                text.getSpanStart(link),
                text.getSpanEnd(link),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        Linkifier.linkify(text, linkColor)
        return text
    }

    /** True when the two lists hold different strings, order aside; null counts as empty. */
    @JvmStatic
    fun hasStringListChanged(old: List<String>?, new: List<String>?): Boolean =
        old.orEmpty().toSet() != new.orEmpty().toSet()

    /** Like hasStringListChanged, except that a list appearing or disappearing counts as a change. */
    @JvmStatic
    fun hasNullableStringListChanged(old: List<String>?, new: List<String>?): Boolean =
        (old == null) != (new == null) || hasStringListChanged(old, new)

    /** True when the content is sponsored, which keeps it out of paywalls and recirculation. */
    @JvmStatic
    fun isBrandedContent(content: Content?): Boolean =
        content?.classification?.section.equals(BRANDED_CONTENT_SECTION, ignoreCase = true)

    /** True unless the configuration turns Firefly (subscriptions and sign-in) off. */
    @JvmStatic
    fun isFireflyEnabled(fireflyConfig: FireflyConfig?): Boolean = fireflyConfig != null && !fireflyConfig.isFireflyDisabled

    /** True when stories are held back from readers without access. */
    @JvmStatic
    fun isAssetPaywallEnabled(fireflyConfig: FireflyConfig?): Boolean =
        fireflyConfig?.paywallType == FireflyConfig.PayWallType.ASSET

    @JvmStatic
    fun isFollowTopicsEnabled(context: Context): Boolean =
        ApplicationConfiguration.getAppConfig(context).isFollowTopicsEnabled

    /** True when fronts that aren't free are held back from this reader. */
    @JvmStatic
    fun isFrontPaywallEnabled(context: Context): Boolean {
        val fireflyConfig = ApplicationConfiguration.getAppConfig(context).fireFlyConfig
        return isFireflyEnabled(fireflyConfig) && isAssetPaywallEnabled(fireflyConfig) &&
                !SubscriptionManager.hasAccess(context)
    }

    /** True for a story of a local publication other than the app's own site. */
    @JvmStatic
    fun isLocalContent(context: Context, content: Content?): Boolean {
        val siteCode = content?.siteCode ?: return false
        if (siteCode.equals(ApplicationConfiguration.getAppConfig(context).siteCode, ignoreCase = true)) {
            return false
        }
        return LocalPropertiesConfiguration.getLocalPropsConfig(context)?.getLocalPropertyBySiteCode(siteCode) != null
    }

    /**
     * True when the paywall meter has counted as many stories as registering gives
     * (registrationMeteredContentViewCount), so registering would let no more through.
     */
    @JvmStatic
    fun hasUsedRegistrationViews(context: Context): Boolean =
        PreferencesManager.getViewedPremiumContentIds(context).size >=
            ApplicationConfiguration.getAppConfig(context).fireFlyConfig.registrationMeteredContentViewCount

    /**
     * The ad request of an article's ad: the story's page (URL, cst, section path) on the front
     * [frontAssignment], the ad's place among the bottom ads ([bottomAdCount]) and the reader.
     */
    @JvmStatic
    fun buildAdParamsForArticle(context: Context, article: Article, bottomAdCount: Int, frontAssignment: String?): AdParams =
        AdParams.MutableBuilder(context)
            .setAdCount(bottomAdCount)
            .setContentUrl(article.url)
            .setPageType(AdUtility.PageType.STORY)
            .setCst(article.cst)
            .setSsts(article.classification)
            .setFrontAssignment(frontAssignment)
            .setQqid(SubscriptionManager.getGupUser(context)?.commaSeparatedQqid)
            .setHasEverLoggedIn(SubscriptionManager.isKnownUser())
            .setIsNightMode(PreferencesManager.getNightModeEnabled(context))
            .setSubscriberStatus(SubscriptionManager.getLicenseDFP(context))
            .setUserGuid(SubscriptionManager.getAnonymousId(context))
            .build()

    /** True when the meter's next-to-last modal asks a reader who isn't signed in to register. */
    @JvmStatic
    fun isMeterModalRegister(context: Context, fireflyConfig: FireflyConfig): Boolean =
        fireflyConfig.paywallMeterPenultimateModalRegisterEnabled && !SubscriptionManager.isLoggedIn(context)

    /**
     * True when the story shows its opening and then the paywall: the paywall applies (see
     * isPaywallBlock) and the configuration limits the visible paragraphs or characters.
     */
    @JvmStatic
    fun isPaywallAppended(
        context: Context,
        fireflyConfig: FireflyConfig,
        article: Article,
        metered: Boolean,
        freebie: Boolean
    ): Boolean = paywallApplies(context, fireflyConfig, article, metered, freebie) && showsOpening(fireflyConfig)

    /**
     * True when the story is held back after its visible paragraphs (numberOfVisibleParagraphs):
     * Firefly and the story paywall are on, the story isn't branded, the reader has no access, the
     * meter doesn't let this story through (metered) and it isn't given away (freebie).
     */
    @JvmStatic
    fun isPaywallBlock(
        context: Context,
        fireflyConfig: FireflyConfig,
        article: Article,
        metered: Boolean,
        freebie: Boolean
    ): Boolean = paywallApplies(context, fireflyConfig, article, metered, freebie)

    /** True when premium content is held back from this reader by the premium paywall. */
    @JvmStatic
    fun isPremiumPaywallBlock(context: Context, content: Content): Boolean {
        val fireflyConfig = ApplicationConfiguration.getAppConfig(context).fireFlyConfig
        return content.isPremiumContent && isFireflyEnabled(fireflyConfig) && fireflyConfig.isPremiumPaywallEnabled &&
                !isBrandedContent(content) && !SubscriptionManager.hasAccess(context)
    }

    /**
     * Opens branded content: in the app, through its own handling of the URL, when useNative and
     * the app handles it; otherwise in a custom tab, or any browser.
     */
    @JvmStatic
    fun launchBrandedContent(context: Context, useNative: Boolean, contentId: String, url: String) {
        if (useNative) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.packageName)
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
                return
            }
        }
        if (!ChromeCustomTab(context, url, null).run { show(url).also { unbind() } }) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            }
        }
    }

    /** Opens the reader's account site, where the account is deleted, in the in-app web page. */
    @JvmStatic
    fun showDeleteAccountPage(context: Context) {
        val hostname = ApplicationConfiguration.getAppConfig(context).fireFlyConfig.hostname
        val intent = Intent(context, ActivityLawyerese::class.java)
            .putExtra(ActivityLawyerese.EXTRA_URL, "https://account.$hostname")
        context.startActivity(intent)
    }

    /**
     * True when the content's classification (section/subsection/topic/subtopic) starts with one
     * in the configuration's Taboola blocklist.
     */
    @JvmStatic
    fun sstsStartsWith(content: Content?, context: Context): Boolean {
        val ssts = content?.classification?.let { ssts(it) } ?: return false
        return ApplicationConfiguration.getAppConfig(context).taboolaSstsBlocklist
            .map { ssts(it) }
            .any { it.isNotEmpty() && ssts.startsWith(it, ignoreCase = true) }
    }

    /** The text as an HTML page in the app's day or night colours. */
    @JvmStatic
    fun wrapContentWithHtmlTag(text: String?, nightMode: Boolean): String {
        val background = if (nightMode) "#000000" else "#FFFFFF"
        val foreground = if (nightMode) "#FFFFFF" else "#000000"
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head>" +
                "<body style=\"background-color:$background;color:$foreground;margin:0;\">" +
                (text ?: "") + "</body></html>"
    }

    private fun paywallApplies(
        context: Context,
        fireflyConfig: FireflyConfig,
        content: Content,
        metered: Boolean,
        freebie: Boolean
    ): Boolean = isFireflyEnabled(fireflyConfig) && isAssetPaywallEnabled(fireflyConfig) &&
            !isBrandedContent(content) && !metered && !freebie && !SubscriptionManager.hasAccess(context)

    /** True when the configuration shows part of a story before its paywall. */
    private fun showsOpening(fireflyConfig: FireflyConfig): Boolean =
        fireflyConfig.paywallCharacterCount > 0 || fireflyConfig.numberOfVisibleParagraphs != Int.MAX_VALUE

    private fun ssts(classification: Classification): String =
        listOf(classification.section, classification.subsection, classification.topic, classification.subtopic)
            .filterNot { it.isNullOrEmpty() }
            .joinToString("/")

    private fun fullDate(date: Date): String = SimpleDateFormat("MMMM d, yyyy h:mm a", Locale.US).format(date)

    private fun plural(count: Int, unit: String): String = if (count == 1) "1 $unit" else "$count ${unit}s"

    /** Seconds from "200" or a clock such as "03:20" or "1:02:05"; null for anything else. */
    private fun videoSeconds(length: String?): Int? {
        val parts = length?.trim()?.takeIf { it.isNotEmpty() }?.split(':') ?: return null
        var seconds = 0
        for (part in parts) {
            seconds = seconds * 60 + (part.trim().toIntOrNull() ?: return null)
        }
        return seconds
    }
}
