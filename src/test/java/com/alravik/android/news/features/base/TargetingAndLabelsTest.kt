/*
 * Covers several helpers in one class. SegmentsImpl's targeting rules are checked over device,
 * market, app version and platform. HtmlMangler's napp parameter is checked on embeds.
 * OpinionLabeling's front label, clickable hat and card hat are checked using opinion and sports
 * assets that the app's Jackson mapper reads straight from the stub data files.
 */
package com.alravik.android.news.features.base

import android.app.Activity
import android.app.Application
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.content.Parser
import com.alravik.android.content.news.articles.impl.ContentImpl
import com.alravik.android.exceptions.InvalidEntityException
import com.alravik.android.news.features.base.front.FrontArticleTopInfoView
import com.alravik.android.news.features.base.front.FrontContentViewModel
import com.alravik.android.news.features.base.targeting.module_components.SegmentsImpl
import com.alravik.android.news.features.base.utils.HtmlMangler
import com.alravik.android.news.features.base.utils.OpinionLabeling
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.utils.StringTags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TargetingAndLabelsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Builds a SegmentsImpl for the given device and market and applies a raw config map; the
     * tests expect include to be true only when every rule present passes.
     */
    private fun segments(config: Map<String, Any?>, device: String = "phone", market: String = "springfield_mo") =
        SegmentsImpl(device, market).transform(config)

    @Test
    fun segmentsIncludeAReaderOnlyWhenEveryRuleHolds() {
        // An empty config sets no rules, so the reader is included.
        assertTrue(segments(emptyMap()).include())
        assertFalse(segments(mapOf("devices" to listOf("tablet"))).include())
        assertTrue(segments(mapOf("devices" to listOf("tablet")), device = "tablet").include())

        // Markets use an include or exclude type with a list: include admits only the listed
        // markets, while exclude rejects them.
        val inMarkets = mapOf("markets" to mapOf("type" to "include", "list" to listOf("austin_tx")))
        assertFalse(segments(inMarkets).include())
        assertTrue(segments(inMarkets, market = "austin_tx").include())
        assertFalse(segments(mapOf("markets" to mapOf("type" to "exclude", "list" to listOf("springfield_mo")))).include())

        // The app is version 7.12.1 to the rules.
        assertTrue(segments(mapOf("minAppVersion" to "7.10", "maxAppVersion" to "8.0")).include())
        assertFalse(segments(mapOf("minAppVersion" to "7.13")).include())
        // A max bound one patch below the app's version excludes it, so the patch part takes part
        // in the comparison.
        assertFalse(segments(mapOf("maxAppVersion" to "7.12.0")).include())
        // A platform map that sets android to false excludes the reader on every device and
        // market.
        assertFalse(segments(mapOf("platforms" to mapOf("android" to false))).include())
    }

    @Test(expected = InvalidEntityException::class)
    fun aSegmentOfTheWrongTypeIsInvalid() {
        // A number where a version string belongs makes transform throw InvalidEntityException
        // rather than skipping the rule.
        segments(mapOf("minAppVersion" to 7))
    }

    @Test
    fun nappParameterIsAddedToTangfragEmbedsOnce() {
        val embed = "<iframe src=\"https://www.news.example/tangfrag/poll/?id=3\"></iframe>"
        // The parameter is joined with an ampersand because the src already has a query string.
        val mangled = HtmlMangler.maybeAddNappParameter(embed)
        assertEquals("<iframe src=\"https://www.news.example/tangfrag/poll/?id=3&prm-napp\"></iframe>", mangled)
        // A second pass leaves the string unchanged, so the parameter is never added twice.
        assertEquals(mangled, HtmlMangler.maybeAddNappParameter(mangled))
        val other = "<iframe src=\"https://video.example/embed/1\"></iframe>"
        // An iframe whose src is outside the tangfrag path comes back unchanged.
        assertEquals(other, HtmlMangler.maybeAddNappParameter(other))
    }

    @Test
    fun opinionContentIsLabelledAndItsHatOpensTheOpinionSection() {
        // The asset JSON is read from the stub data directory, relative to the test's working
        // directory.
        val opinion = Parser.objectMapper.readValue(File("stubs/server/data/assets/100003.json"), ContentImpl::class.java)
        assertEquals("OPINION", OpinionLabeling.getFrontLabel(opinion))
        // With the same flag, show is true for the Opinion section and false for another section.
        assertTrue(OpinionLabeling.show(app, "Opinion", true))
        assertFalse(OpinionLabeling.show(app, "Sports", true))

        val display = OpinionLabeling.createDisplay(opinion, app)
        assertEquals("OPINION", display.hat.toString())
        // The description is OpinionLabeling's shared opinion_labeling value.
        assertEquals(OpinionLabeling.opinion_labeling, display.description)
        // The hat carries exactly one clickable span.
        val hatLink = display.hat.getSpans(0, display.hat.length, ClickableSpan::class.java).single()
        val front = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The TextView is created in the activity, so the span starts navigation from that
        // activity, where its shadow can see the intent.
        hatLink.onClick(TextView(front))
        val opened = shadowOf(front).nextStartedActivity
        assertEquals(ActivityNavigation::class.java.name, opened.component?.className)
        // The navigation intent names the section in lowercase under the SECTION key.
        assertEquals("opinion", opened.getStringExtra(StringTags.SECTION))

        val sports = Parser.objectMapper.readValue(File("stubs/server/data/assets/100001.json"), ContentImpl::class.java)
        // An asset that is not opinion has no front label and gives null.
        assertNull(OpinionLabeling.getFrontLabel(sports))

        // On a card the opinion label is the hat; a topic hat that repeats it leaves it out.
        val card = FrontContentViewModel.Mapper.map(opinion, null, null, app, FrontContentViewModel.Theme.THEME_LIGHT,
            FrontContentViewModel.FrontType.TOPIC)
        assertEquals("OPINION", FrontArticleTopInfoView(app).apply { setData(card) }.text.toString())
        // With useTopicHat the card shows the topic hat in its own case instead of the upper-case
        // label.
        assertEquals("Opinion", FrontArticleTopInfoView(app).apply { setData(card, useTopicHat = true) }.text.toString())
    }
}
