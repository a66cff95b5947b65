/*
 * Reads the bundled nav_config on every call and derives section lookups, colours and launcher
 * shortcuts from it. The colour lookup pairs two resource arrays by index, and shortcuts are
 * rebuilt from scratch on each initShortcuts call.
 */
package com.alravik.android.news.features.base.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.content.ContextCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat

import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.news.R
import com.alravik.android.news.features.configuration.ApplicationConfiguration

/**
 * Looks up the sections of the navigation, their colours (R.array.section_color_names with
 * R.array.section_colors, by upper-case display name) and the home-screen shortcuts to them.
 */
object SectionUtils {

    /** The navigation module named frontId, or null. */
    @JvmStatic
    fun getSectionByFrontId(context: Context, frontId: String): NavModule? =
        NewsContent.getNavigation(context, R.raw.nav_config).getModuleByName(frontId)

    /**
     * A null section, or a section with a null display name, is looked up by an empty name.
     */
    @JvmStatic
    fun getSectionColor(context: Context, section: NavModule?): Int =
        getSectionColorByName(context, section?.displayName ?: "")

    /** The colour of the section with this display name, in any case; the default colour otherwise. */
    @JvmStatic
    fun getSectionColorByName(context: Context, name: String): Int {
        // The arrays are parallel: the colour at an index belongs to the name at the same index,
        // so reordering one array needs the same change in the other.
        val names = context.resources.getStringArray(R.array.section_color_names)
        val colors = context.resources.obtainTypedArray(R.array.section_colors)
        // The finally block recycles the TypedArray even if a lookup throws.
        try {
            // Only the query is trimmed. Stored names are compared as written, ignoring case.
            val index = names.indexOfFirst { it.equals(name.trim(), ignoreCase = true) }
            val default = ContextCompat.getColor(context, R.color.section_default_color)
            // A matched name without a colour entry also gets the default, through getColor's
            // fallback value.
            return if (index >= 0) colors.getColor(index, default) else default
        } finally {
            colors.recycle()
        }
    }

    /**
     * With shortcuts enabled, offers the first top-level sections of the navigation as launcher
     * shortcuts, each opening its section through the app's deep link scheme; otherwise removes
     * the shortcuts.
     */
    @JvmStatic
    fun initShortcuts(context: Context, enabled: Boolean) {
        // Disabling removes every dynamic shortcut of the app, not only the ones added here.
        if (!enabled) {
            ShortcutManagerCompat.removeAllDynamicShortcuts(context)
            return
        }
        val scheme = ApplicationConfiguration.getAppConfig(context).getDeepLinkCustomScheme(context)
        // Offers only top-level, non-folder modules, in nav order, capped at the launcher's
        // per-activity limit. The section name serves as both the shortcut id and the URL-encoded
        // deep-link path segment.
        val shortcuts = NewsContent.getNavigation(context, R.raw.nav_config).allModules
            .filter { it.parent == null && it.navigationType != NavModule.NavType.FOLDER }
            .take(ShortcutManagerCompat.getMaxShortcutCountPerActivity(context).coerceAtLeast(0))
            .map { section ->
                ShortcutInfoCompat.Builder(context, section.name)
                    .setShortLabel(section.displayName ?: section.name)
                    .setIntent(
                        Intent(Intent.ACTION_VIEW, Uri.parse("$scheme://section/" + Uri.encode(section.name)))
                            .setPackage(context.packageName)
                    )
                    .build()
            }
        // This replaces the whole dynamic set, so sections that have left the nav lose their
        // shortcuts.
        ShortcutManagerCompat.setDynamicShortcuts(context, shortcuts)
    }
}
