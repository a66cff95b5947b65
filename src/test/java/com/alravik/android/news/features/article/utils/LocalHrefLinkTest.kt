/*
 * Inflates the article paragraph view and gives it HTML with one in-page anchor and one web link,
 * then checks the spans that result. The anchor becomes a LocalHrefLink that passes its fragment
 * name to the supplied handler, while the web link stays a Linkifier URL span with its full
 * address. It also checks that a bare fragment counts as local while a full URL containing one
 * does not, and that a link without a handler ignores clicks.
 */
package com.alravik.android.news.features.article.utils

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.news.R
import com.alravik.android.news.features.article.view.ArticleBodyParagraphView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalHrefLinkTest {
    @Test
    fun anchorLinksOfAParagraphGoToTheArticlesHandlerWithoutTheHashAndOtherLinksStayWebLinks() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Inflated against a parent for layout params but not attached, so the view serves only to
        // build its spannable.
        val paragraph = LayoutInflater.from(app).inflate(R.layout.fragment_articles_body_paragraph_text_view, FrameLayout(app), false) as ArticleBodyParagraphView
        val clicked = mutableListOf<String>()
        paragraph.setTextFromHtml(
            """<p>See <a href="#scores">the scores</a> or <a href="https://www.news.example/sports/">sports</a>.</p>""",
            LocalHrefLinkClickHandler { clicked += it })
        val text = paragraph.spannable
        // Markup is stripped, so the spannable holds only the visible text.
        assertEquals("See the scores or sports.", text.toString())
        val local = text.getSpans(0, text.length, LocalHrefLink::class.java).single()
        // LocalHrefLink spans are filtered out here because they can also be Linkifier URL spans;
        // exactly one other URL span has to remain.
        val web = text.getSpans(0, text.length, Linkifier.LinkifierURLSpan::class.java).filter { it !is LocalHrefLink }.single()
        assertEquals("the scores", text.subSequence(text.getSpanStart(local), text.getSpanEnd(local)).toString())
        assertEquals("https://www.news.example/sports/", web.url)
        assertTrue(LocalHrefLink.isLocalLink("#scores") && !LocalHrefLink.isLocalLink("https://www.news.example/#scores"))

        local.onClick(paragraph)
        // The handler gets the anchor name without its leading hash.
        assertEquals(listOf("scores"), clicked)
        local.clickHandler = null // a handler-less link does nothing
        local.onClick(paragraph)
        assertEquals(listOf("scores"), clicked)
    }
}
