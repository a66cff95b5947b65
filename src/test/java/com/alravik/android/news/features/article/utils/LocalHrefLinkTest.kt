package com.alravik.android.news.features.article.utils

import android.graphics.Color
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.news.features.base.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalHrefLinkTest {
    private val view = TextView(ApplicationProvider.getApplicationContext())

    @Test
    fun anchorLinksOfArticleTextGoToTheirHandlerWithoutTheHashAndOtherLinksStayWebLinks() {
        val text = Utils.getTextFromHtml(
            """<p>See <a href="#scores">the scores</a> or <a href="https://www.news.example/sports/">sports</a>.</p>""",
            null, Color.BLUE, null)
        val local = text.getSpans(0, text.length, LocalHrefLink::class.java).single()
        val web = text.getSpans(0, text.length, Linkifier.LinkifierURLSpan::class.java).filter { it !is LocalHrefLink }.single()
        assertEquals("the scores", text.subSequence(text.getSpanStart(local), text.getSpanEnd(local)).toString())
        assertEquals("https://www.news.example/sports/", web.url)
        assertTrue(LocalHrefLink.isLocalLink("#scores") && !LocalHrefLink.isLocalLink("https://www.news.example/#scores"))

        local.onClick(view) // no handler yet: nothing happens
        val clicked = mutableListOf<String>()
        local.clickHandler = LocalHrefLinkClickHandler { clicked += it }
        local.onClick(view)
        assertEquals(listOf("scores"), clicked)
    }
}
