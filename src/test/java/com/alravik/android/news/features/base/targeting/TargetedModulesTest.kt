/*
 * Tests how TargetingConfigurationImpl turns a map of targeting modules into rows inserted into a
 * front's list. front builds a request with a front name and a number of placeholder items.
 * mapInlineModules inserts a row for each module whose rules hold and returns the positions it
 * used. getModuleByFrontPosition later finds the module behind a row. The tests check four things:
 * a configurable view template binds into real views whose button opens a deep link; audience and
 * front rules leave modules out; clashing positions shift; and an unknown template type fails the
 * whole transform.
 */
package com.alravik.android.news.features.base.targeting

import android.app.Activity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.alravik.android.content.nav.impl.NavModuleImpl
import com.alravik.android.exceptions.InvalidEntityException
import com.alravik.android.news.features.base.news.NewsListViewModel.NewsListItem
import com.alravik.android.news.features.base.news.SectionNewsListViewModel.ConfigurableViewItem
import com.alravik.android.news.features.base.news.SectionNewsListViewModel.NewsListOembedItem
import com.alravik.android.news.features.deeplinks.ActivityDeepLink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A package with no classes: listing it gives this class a sandbox (the web view reads the app config). */
private const val SANDBOX = "com.alravik.android.news.features.base.targeting.sandbox"

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [SANDBOX])
class TargetedModulesTest {
    /**
     * A plain activity is enough: rows bind against it, and started intents are read from its
     * shadow.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun front(name: String, rows: Int) = TargetingConfiguration.IncludeInlinesRequest().apply {
        // A MutableList, so mapInlineModules can insert rows into the request's list in place.
        listItems = MutableList(rows) { NewsListItem(6) }
        module = NavModuleImpl().apply { this.name = name }
    }

    /**
     * Limited to the home front at position 2. Its template is a plain configurable view holding a
     * text and a button.
     */
    private val promo = mapOf(
        "id" to "promo", "fronts" to listOf("home"), "position" to 2,
        "template" to mapOf("type" to "configurableView", "attributes" to mapOf(
            "type" to "plain", "backgroundColor" to "#FFFFFF",
            "subviews" to listOf(
                mapOf("type" to "text", "additionalInfo" to mapOf("text" to "Get the app's puzzles", "style" to "title")),
                mapOf("type" to "button", "tapAction" to "usat://puzzles", "additionalInfo" to mapOf("text" to "Play", "style" to "confirm"))
            )
        ))
    )

    @Test
    fun aTargetedTemplateRowRendersFromItsConfig() {
        val config = TargetingConfigurationImpl(activity).transform(mapOf("modules" to listOf(promo)))
        val request = front("home", 4)
        // The promo is placed at index 2 of the four-row home list, and the configuration maps
        // that position back to it.
        assertEquals(listOf(2), config.mapInlineModules(activity, request).positions)
        assertEquals("promo", config.getModuleByFrontPosition(2)?.id)

        val row = FrameLayout(activity)
        (request.listItems[2] as ConfigurableViewItem).template.onBind(row)
        val views = (row.getChildAt(0) as LinearLayout).children.toList()
        assertEquals("Get the app's puzzles", (views[0] as TextView).text.toString())
        (views[1] as Button).apply { assertEquals("Play", text.toString()) }.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityDeepLink::class.java.name, opened.component?.className)
        assertEquals("usat://*.news.example/puzzles", opened.dataString)
    }

    @Test
    fun eachModuleBecomesTheRowOfItsTemplateWhereItsRulesHold() {
        val adFree = mapOf("type" to "adFreeInline", "attributes" to emptyMap<String, Any>())
        // tablets and sports-only are never placed. The first asks for a tablet audience, the
        // second names only sports, and this request is for home on the default device
        // configuration.
        val modules = listOf(
            mapOf("id" to "tablets", "position" to 0, "audience" to mapOf("segments" to mapOf("devices" to listOf("tablet"))),
                "template" to adFree),
            mapOf("id" to "sports-only", "fronts" to listOf("sports"), "position" to 0,
                "template" to adFree),
            mapOf("id" to "adfree", "position" to 1, "template" to adFree),
            mapOf("id" to "embed", "moduleId" to "embed-7", "position" to 1, "template" to mapOf("type" to "webview",
                "attributes" to mapOf("tapURL" to "https://www.news.example/embed", "height" to 250, "ratio" to 0.5)))
        )
        val config = TargetingConfigurationImpl(activity).transform(mapOf("modules" to modules))
        val request = front("home", 3)

        // A later module at a taken position goes after the one there.
        assertEquals(listOf(1, 2), config.mapInlineModules(activity, request).positions)
        // adfree sits at index 1, and its adFreeInline template gives the row view type 28.
        assertEquals(28, request.listItems[1].viewType)
        val embed = request.listItems[2] as NewsListOembedItem
        assertEquals("embed-7", embed.id)
        // The height is height times ratio, 250 × 0.5 = 125, held as a string.
        assertEquals("125", embed.oembedHeight)
        // The module behind index 2 is the fourth in the list, embed, as the very same object.
        assertSame(config.targetingConfigModules[3], config.getModuleByFrontPosition(2))
        // Nothing was placed at 0, because both modules that asked for it were filtered out.
        assertNull(config.getModuleByFrontPosition(0))
        // Three placeholder rows plus the two inserted rows.
        assertEquals(5, request.listItems.size)
    }

    /**
     * carousel is not a known template type, so transform throws, and the test passes only if it
     * does.
     */
    @Test(expected = InvalidEntityException::class)
    fun aTemplateOfAnUnknownTypeMakesTheConfigurationInvalid() {
        TargetingConfigurationImpl(activity).transform(mapOf("modules" to listOf(mapOf("id" to "x", "template" to mapOf("type" to "carousel", "attributes" to emptyMap<String, Any>())))))
    }
}
