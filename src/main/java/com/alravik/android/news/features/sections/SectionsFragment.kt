/*
 * Builds a scrolling column of tappable section names from the raw nav_config navigation and
 * passes a tapped module to the host ActivityNavigation; the page view is logged on every resume,
 * not only the first.
 */
package com.alravik.android.news.features.sections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.news.R
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.utils.IParselyUtility
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The list of the app's sections, as the navigation names them; choosing one shows its front on
 * the main screen. The list is tracked as a page view when it shows.
 */
@AndroidEntryPoint
class SectionsFragment : Hilt_SectionsFragment() {

    @Inject
    lateinit var parselyUtility: IParselyUtility

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // Modules with a parent are dropped, so only top-level sections appear, in the
        // navigation's order.
        NewsContent.getNavigation(context, R.raw.nav_config, null).allModules.filter { it.parent == null }.forEach { module ->
            list.addView(TextView(context).apply {
                text = module.displayName
                // setPadding takes pixels, so the 32 is not scaled for screen density.
                setPadding(SECTION_PADDING, SECTION_PADDING, SECTION_PADDING, SECTION_PADDING)
                // The safe cast makes a tap do nothing when the host is not ActivityNavigation.
                setOnClickListener { (activity as? ActivityNavigation)?.navigateToSection(module, false) }
            })
        }
        return ScrollView(context).apply { addView(list) }
    }

    override fun onResume() {
        super.onResume()
        parselyUtility.trackPageView(SECTIONS_PAGE)
    }

    private companion object {
        const val SECTION_PADDING = 32
        const val SECTIONS_PAGE = "sections"
    }
}
