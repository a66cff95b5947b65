/*
 * Builds a ViewPager of local-publication news lists. onCreateView reads the reader's access once
 * and asks the use cases for the followed publications, their limit and the selected one. It keeps
 * the trimmed list and the pager in fields so that isPropertyOnScreen can compare the current page
 * later. Each page is a SectionNewsListFragment for the module name and one publication id, or for
 * null on the single page shown when the list is empty.
 */
package com.alravik.android.news.features.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alravik.android.features.SubscriptionFeature
import com.alravik.android.news.R
import com.alravik.android.news.features.base.news.SectionNewsListFragment
import com.alravik.android.news.features.manage_publications.domain.GetLocalPublicationsLimitUseCase
import com.alravik.android.news.features.manage_publications.domain.GetLocalPublicationsUseCase
import com.alravik.android.news.features.manage_publications.domain.GetSelectedLocalPublicationUseCase
import com.alravik.android.subscriptions.SubscriptionManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The local front (argument NAV_MODULE_ARG): a page for each local publication the reader
 * follows, as many as their access allows, opening on the one they selected; one page with none,
 * the front's landing page, while the reader follows none.
 */
@AndroidEntryPoint
class LocalSectionPagerFragment : Hilt_LocalSectionPagerFragment() {

    @Inject
    lateinit var publicationsUseCase: GetLocalPublicationsUseCase

    @Inject
    lateinit var selectedPublicationUseCase: GetSelectedLocalPublicationUseCase

    @Inject
    lateinit var publicationsLimitUseCase: GetLocalPublicationsLimitUseCase

    /**
     * Both fields stay empty until onCreateView runs; before then isPropertyOnScreen answers
     * false.
     */
    private var pager: ViewPager? = null
    private var publications: List<String> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.section_pager_fragment, container, false)
        val pager: ViewPager = view.findViewById(R.id.section_pager)
        val expandedAccess = SubscriptionManager.hasFeatureAccess(requireContext(), SubscriptionFeature.ExpandedAccess.id)
        // Keeps the first entries, up to the limit, in the use case's order; for example, five
        // followed publications and a limit of 3 leave the first three.
        val publications = publicationsUseCase(expandedAccess).take(publicationsLimitUseCase(expandedAccess))
        this.pager = pager
        this.publications = publications
        val moduleName = arguments?.getString(NAV_MODULE_ARG).orEmpty()
        pager.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            // Never zero, so an empty list still shows one page whose publication is null and
            // whose title is empty.
            override fun getCount(): Int = publications.size.coerceAtLeast(1)

            override fun getItem(position: Int): Fragment =
                SectionNewsListFragment.newInstance(moduleName, publications.getOrNull(position))

            override fun getPageTitle(position: Int): CharSequence = publications.getOrNull(position).orEmpty()
        }
        // indexOf gives -1 when the selected id is not in the trimmed list, such as an id cut off
        // by the limit; the coercion then opens the first page.
        pager.currentItem = publications.indexOf(selectedPublicationUseCase(expandedAccess)).coerceAtLeast(0)
        return view
    }

    /** Whether the page on show is the front of the local publication [propertyAppId]. */
    fun isPropertyOnScreen(propertyAppId: String?): Boolean =
        pager?.let { publications.getOrNull(it.currentItem) == propertyAppId } ?: false

    companion object {
        const val NAV_MODULE_ARG = "NAV_MODULE_ARG"

        /**
         * The module name goes in the arguments and is read back as an empty string when missing.
         */
        @JvmStatic
        fun newInstance(navModuleName: String): LocalSectionPagerFragment = LocalSectionPagerFragment().apply {
            arguments = Bundle().apply { putString(NAV_MODULE_ARG, navModuleName) }
        }
    }
}
