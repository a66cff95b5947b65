/*
 * Turns the fronts Taboola config into list rows and builds placement views. groupings picks the
 * config entries for a front. Both create functions choose entries by positioning and map the
 * configured positions to list indices through positioned. setupPlacement creates a classic unit,
 * starts its fetch and wraps it in a frame.
 */
package com.alravik.android.news.features.base.utils

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alravik.android.configuration.entities.TaboolaItemConfig
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.taboola.android.Taboola

/**
 * Taboola recommendations on fronts and articles. The fronts config's groupings say where
 * recommendation rows go: a "standard" grouping puts its feed at the bottom of a front, a
 * "loadMore" grouping puts rows into each page that continuous load-more adds (its positions
 * counted from the page's first story), any other grouping puts rows at its positions in the
 * front's first page.
 */
object TaboolaUtils {

    /**
     * These are compared with each grouping's positioning. Any other value means fixed positions
     * on the first page.
     */
    private const val STANDARD = "standard"
    private const val LOAD_MORE = "loadMore"

    /**
     * Where one recommendation row of [config] goes: [adjustedPosition] is its index in the list,
     * counting the rows inserted before it.
     */
    data class SinglePositionTaboolaConfig(
        val config: TaboolaItemConfig,
        val adjustedPosition: Int,
        val isPreLoadMore: Boolean,
        val isStandardTaboolaGroup: Boolean
    )

    /** The groupings that apply to front [frontName]: named in "include" ones, not in "exclude" ones. */
    private fun groupings(context: Context, frontName: String): List<TaboolaItemConfig> {
        /**
         * The config is read on every call, so changes apply to the next list build.
         */
        val config = ApplicationConfiguration.getAppConfig(context).taboolaFrontsConfig
        /**
         * A disabled config yields no rows. Otherwise a grouping applies when the front is named
         * in it and its type is not "exclude", or when the front is not named and its type is
         * "exclude". For example, an exclude grouping listing "sports" applies to every front
         * except sports. Names match ignoring case.
         */
        if (!config.enabled) return emptyList()
        return config.groupings.filter { grouping ->
            grouping.fronts.any { it.equals(frontName, true) } == (grouping.type != "exclude")
        }
    }

    /** Rows at [positions] counted from [start], in order, each shifted by the rows put before it. */
    private fun positioned(config: TaboolaItemConfig, start: Int, itemCount: Int, preLoadMore: Boolean) =
        config.positions.sorted().take(config.adCount).mapIndexedNotNull { inserted, position ->
            (start + position + inserted).takeIf { it <= itemCount + inserted }
                ?.let { SinglePositionTaboolaConfig(config, it, preLoadMore, false) }
        }

    /**
     * The rows of the front's first page of [itemCount] rows. A front with continuous load-more
     * has no bottom, so its standard feed is left out.
     */
    @JvmStatic
    fun createPreLoadMoreNewsListItems(
        context: Context, frontName: String, isContinuousLoadMoreEnabled: Boolean, itemCount: Int
    ): List<SinglePositionTaboolaConfig> = groupings(context, frontName).flatMap { config ->
        when (config.positioning) {
            // The standard feed goes at index itemCount, after the last row of the page, and is
            // flagged isStandardTaboolaGroup.
            STANDARD -> if (isContinuousLoadMoreEnabled) emptyList()
                else listOf(SinglePositionTaboolaConfig(config, itemCount, true, true))
            // loadMore groupings add nothing to the first page. They are placed by
            // createPostLoadMoreNewsListItems.
            LOAD_MORE -> emptyList()
            else -> positioned(config, 0, itemCount, true)
        }
    }

    /**
     * The rows of a load-more page starting at [firstItemPosition] of a list now [itemCount] rows
     * long; the "more stories" header at [continuousLoadMoreHeaderPosition] (-1: none) is not
     * counted as a story.
     */
    @JvmStatic
    fun createPostLoadMoreNewsListItems(
        context: Context, frontName: String, firstItemPosition: Int, itemCount: Int,
        continuousLoadMoreHeaderPosition: Int
    ): List<SinglePositionTaboolaConfig> {
        // When the header is the page's first row, counting starts one row later, so position 0
        // lands just after the header.
        val start = if (continuousLoadMoreHeaderPosition == firstItemPosition) firstItemPosition + 1 else firstItemPosition
        // positioned sorts the positions, keeps at most adCount of them, and places each row at
        // start + position + rows already inserted. For example, start 10, positions [3,1] and
        // adCount 2 give indices 11 and 14. A row is kept only while start + position <=
        // itemCount.
        return groupings(context, frontName).filter { it.positioning == LOAD_MORE }
            .flatMap { positioned(it, start, itemCount, false) }
    }

    /**
     * A Taboola unit of [placementName] in [mode] on the page at [pageUrl] of [pageType], in a
     * frame of the width of its parent; [section] goes with the unit's request.
     */
    @JvmStatic
    fun setupPlacement(
        context: Context, pageUrl: String?, pageType: String, placementName: String, mode: String,
        placementType: Int, section: String?
    ): FrameLayout {
        // A null pageUrl is passed as an empty string.
        val unit = Taboola.getClassicPage(pageUrl.orEmpty(), pageType)
            .build(context, placementName, mode, placementType)
        // The section extra is set before fetchContent so that it goes with the request.
        section?.let { unit.setUnitExtraProperties(mapOf("section" to it)) }
        unit.fetchContent()
        // The frame fills its parent's width and wraps its height around the unit.
        return FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(unit, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        }
    }
}
