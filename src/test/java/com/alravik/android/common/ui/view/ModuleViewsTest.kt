/*
 * Covers how a module maps to a divider colour and how views apply that colour, in a Robolectric
 * ComponentActivity that each test instance builds afresh. Drawable shadows report the resource a
 * background was created from, which is how the chosen drawable is checked.
 */
package com.alravik.android.common.ui.view

import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import com.alravik.android.common.R
import com.alravik.android.common.ui.view.ModuleDivider.Color
import com.alravik.android.news.core.entities.content.fronts.modules.Module
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ModuleViewsTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    @Test
    fun dividerColorFollowsTheModuleAndFront() {
        // No module, or an unknown id, gives no colour. YourPublications depends on the front:
        // grey on top_stories but FsMuxBlue on sports. ForYou needs no front argument.
        assertNull(Color.get(null))
        assertNull(Color.get(Module.UnknownId("local")))
        assertEquals(Color.Yellow, Color.get(Module.KnownId.Weather))
        assertEquals(Color.BluePurpleRed, Color.get(Module.KnownId.Discover))
        assertEquals(Color.Grey, Color.get(Module.KnownId.YourPublications, "top_stories"))
        assertEquals(Color.FsMuxBlue, Color.get(Module.KnownId.YourPublications, "sports"))
        assertEquals(Color.FsMuxBlue, Color.get(Module.KnownId.ForYou))

        val divider = ModuleDivider(activity)
        divider.color = Color.Red
        assertEquals(R.drawable.module_divider_red, shadowOf(divider.background).createdFromResId)
        // Clearing the colour falls back to the legacy divider drawable rather than keeping the
        // previous one.
        divider.color = null
        assertEquals(R.drawable.module_divider_legacy, shadowOf(divider.background).createdFromResId)
    }

    @Test
    fun headerBindsItsTitleAndDividerColour() {
        val header = ModuleHeaderView(activity)
        header.setTitle("Sports")
        header.setDividerColor(Color.Red)
        val title = header.findViewById<TextView>(R.id.title)
        assertEquals("Sports", title.text.toString())
        // A single setDividerColor call sets both the title's text colour, from the adaptive red
        // colour resource, and the divider's red drawable.
        assertEquals(ContextCompat.getColor(activity, R.color.module_divider_red_adaptive), title.currentTextColor)
        assertEquals(R.drawable.module_divider_red, shadowOf(header.findViewById<ModuleDivider>(R.id.divider).background).createdFromResId)
    }
}
