/*
 * Shows the pages of one navigation section in a ViewPager, one child fragment per page, with the
 * fragment type chosen by each page module's navigation type. onCreate looks up the starting
 * module by name in the navigation config and takes its parent, or the module itself, as the
 * section. onCreateView then calls setModule, which builds a new adapter for that section, moves
 * to the starting page and registers two page listeners. The host Activity must implement
 * SectionPagerFragmentListener; it hears about page swipes and can call pageToNavModule to move
 * within the section or switch to another one. Selecting a page also triggers front tracking on
 * that page's fragment.
 */
package com.alravik.android.news.features.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.nav.entities.Navigation
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.news.R
import com.alravik.android.news.features.base.news.SectionNewsListFragment
import com.alravik.android.news.features.media_news_list.MediaNewsListFragment
import com.alravik.android.utils.NavigationTransformer
import java.lang.ref.WeakReference

class SectionPagerFragment : Fragment() {
    
    /**
     * Assigned in onCreateView, so pageToNavModule and isNavModuleOnScreen depend on the view
     * having been created.
     */
    lateinit var pager: ViewPager
    private lateinit var adapter: SectionPagerAdapter
    private var listener: SectionPagerFragmentListener? = null
    private lateinit var section: NavModule
    /**
     * Records whether the lateinit section has been assigned, so pageToNavModule compares against
     * section only after it has a value.
     */
    private var sectionInitialized = false
    private lateinit var startingModule: NavModule
    private val onNavModuleChangedListener = OnNavModuleChangedListener()
    private val analyticsPageChangeListener = AnalyticsPageChangeListener()
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.section_pager_fragment, container, false)
        pager = view.findViewById(R.id.section_pager)
        // Uses the startingModule that onCreate assigns only when a context was available.
        setModule(startingModule)
        return view
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = context
        if (context != null) {
            val navigation: Navigation = NewsContent.getNavigation(context,
                  R.raw.nav_config, NavigationTransformer())
            val args = arguments
            // The argument value wins, and the saved value is read only when the arguments lack
            // the key.
            var navModuleName = args?.getString("NAV_MODULE_ARG")
            if (navModuleName == null && savedInstanceState != null) {
                navModuleName = savedInstanceState.getString("NAV_MODULE_ARG")
            }
            startingModule = navigation.getModuleByName(navModuleName)
            // A module with a parent opens its parent's section, so its siblings become the pages;
            // a top-level module is its own section.
            section = startingModule.parent ?: startingModule
            sectionInitialized = true
        }
    }
    
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This can run before onCreateView has set up the pager and adapter, so the current module
        // is saved only when both exist and the section has a page.
        if (::adapter.isInitialized && ::pager.isInitialized && adapter.count > 0) {
            val navModule = adapter.getNavModuleAtPosition(pager.currentItem)
            outState.putString("NAV_MODULE_ARG", navModule.name)
        }
    }
    
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement the listener fails straight away, so the
        // host is known before any page event.
        if (context is SectionPagerFragmentListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString()
                  + "must implement SectionPagerFragmentListener")
        }
    }
    
    override fun onDetach() {
        super.onDetach()
        listener = null
    }
    
    private fun setModule(navModule: NavModule) {
        // Listeners are removed while the adapter and current item change, so building the pager
        // does not report a swipe to the host. They are added back afterwards, and the analytics
        // listener is called by hand for the first page.
        pager.removeOnPageChangeListener(onNavModuleChangedListener)
        pager.removeOnPageChangeListener(analyticsPageChangeListener)
        adapter = SectionPagerAdapter(section)
        pager.adapter = adapter
        goToNavModule(navModule)
        pager.addOnPageChangeListener(onNavModuleChangedListener)
        pager.addOnPageChangeListener(analyticsPageChangeListener)
        analyticsPageChangeListener.onPageSelected(pager.currentItem)
    }
    
    private fun goToNavModule(navModule: NavModule) {
        val position = adapter.getNavModulePosition(navModule)
        // Gets -1 when the module is not one of the adapter's pages, for example when its type is
        // not accepted, and then the pager stays on its current page.
        if (position != -1) {
            pager.currentItem = position
        }
    }
    
    fun pageToNavModule(navModule: NavModule) {
        // Three cases. If the module's parent has the same name as the current section, the pager
        // only moves. If the module has another parent, the adapter is rebuilt for that parent's
        // section. If the module has no parent, it is looked up among the current pages.
        if (sectionInitialized && section.name == navModule.parent?.name) {
            goToNavModule(navModule)
        } else if (navModule.parent != null) {
            section = navModule.parent
            startingModule = navModule
            sectionInitialized = true
            setModule(navModule)
        } else {
            goToNavModule(navModule)
        }
    }
    
    fun isNavModuleOnScreen(navModule: NavModule): Boolean {
        // Matches by name, not by object identity, like every other lookup here.
        return navModule.name == adapter.getNavModuleAtPosition(pager.currentItem).name
    }
    
    /**
     * A FOLDER section gets one page for each child whose type is in ACCEPTED_NAV_TYPES, kept in
     * the children's order. Any other section is a single page of itself. For example, children
     * HEADLINES, an unlisted type and VIDEOINDEX give pages 0 and 1.
     */
    private inner class SectionPagerAdapter(section: NavModule) : FragmentStatePagerAdapter(childFragmentManager) {
        val modules: MutableList<NavModule> = mutableListOf()
        private val fragments = mutableMapOf<String, WeakReference<Fragment>>()
        
        init {
            if (section.navigationType == NavModule.NavType.FOLDER) {
                for (child in section.children) {
                    if (ACCEPTED_NAV_TYPES.contains(child.navigationType)) {
                        modules.add(child)
                    }
                }
            } else {
                modules.add(section)
            }
        }
        
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val module = modules[position]
            // The super call creates the fragment or returns an existing one, and a weak reference
            // is stored by module name so analytics can reach it without keeping it alive.
            val fragment = super.instantiateItem(container, position) as Fragment
            fragments[module.name] = WeakReference(fragment)
            return fragment
        }
        
        override fun getItem(position: Int): Fragment {
            val module = modules[position]
            return when (module.navigationType) {
                NavModule.NavType.HEADLINES,
                NavModule.NavType.AR,
                NavModule.NavType.USATFEATURE -> SectionNewsListFragment.newInstance(module.name)
                NavModule.NavType.PHOTOGALLERYINDEX,
                NavModule.NavType.TAGGALLERYINDEX,
                NavModule.NavType.VIDEOINDEX,
                NavModule.NavType.VRVIDEOINDEX -> MediaNewsListFragment.newInstance(module.name)
                // Accepted types with no branch here, and a non-folder section of another type,
                // get an empty Fragment.
                NavModule.NavType.PROMO -> FragmentInlinePromo.newInstance(module)
                else -> Fragment()
            }
        }
        
        override fun getCount(): Int {
            return modules.size
        }
        
        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            val module = modules[position]
            // Drops the reference when the page goes, so getFragmentAtPosition returns null for
            // pages that are not live.
            fragments.remove(module.name)
            super.destroyItem(container, position, item)
        }
        
        fun getNavModulePosition(navModule: NavModule): Int {
            val size = modules.size
            // A linear scan, so it stops at the first page whose name matches.
            for (i in 0 until size) {
                if (modules[i].name == navModule.name) {
                    return i
                }
            }
            return -1
        }
        
        fun getNavModuleAtPosition(position: Int): NavModule {
            return modules[position]
        }
        
        fun getFragmentAtPosition(position: Int): Fragment? {
            // Returns null for a position out of range, for a page that was never instantiated, or
            // for a fragment that has been collected.
            val module = modules.getOrNull(position) ?: return null
            return fragments[module.name]?.get()
        }
    }
    
    private inner class OnNavModuleChangedListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // no op
        }
        
        override fun onPageSelected(position: Int) {
            // Sends the newly selected page's module to the host, which can keep its own
            // navigation in step.
            val module = adapter.modules[position]
            listener?.onSwipeToNavModule(module)
        }
        
        override fun onPageScrollStateChanged(state: Int) {
            // no op
        }
    }
    
    private inner class AnalyticsPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // no op
        }
        
        override fun onPageSelected(position: Int) {
            // The fragment may be null, for instance before the page is instantiated, and in that
            // case no tracking happens.
            val fragment = adapter.getFragmentAtPosition(position)
            // The CST comes from the news list's front model or from the media list's main feed,
            // and it may still be null when trackFront is called.
            var frontCST: String? = null
            val isSectionNewsListFragment = fragment is SectionNewsListFragment
            if (isSectionNewsListFragment) {
                val model = (fragment as SectionNewsListFragment).frontAdapter?.model
                if (model != null) {
                    frontCST = model.cst
                }
            } else if (fragment is MediaNewsListFragment) {
                val presenter = fragment.mediaPresenter
                if (presenter != null && presenter.contentLoader != null) {
                    val mainFeed = presenter.contentLoader?.mainFeed
                    if (mainFeed != null) {
                        frontCST = mainFeed.sectionCst
                    }
                }
            }
            
            // Tracking runs only when the fragment reports its data as displayed.
            if (isSectionNewsListFragment && (fragment as SectionNewsListFragment).isDataDisplayed) {
                fragment.trackFront(frontCST)
            }
            
            if (fragment is MediaNewsListFragment 
                  && fragment.isDataDisplayed) {
                fragment.trackFront(frontCST)
            }
        }
        
        override fun onPageScrollStateChanged(state: Int) {
            // no op
        }
    }
    
    interface SectionPagerFragmentListener {
        fun onSwipeToNavModule(navModule: NavModule)
    }
    
    companion object {
        /**
         * These are the types that become pages of a FOLDER section. Children of other types are
         * left out.
         */
        val ACCEPTED_NAV_TYPES = listOf(
              NavModule.NavType.HEADLINES,
              NavModule.NavType.PHOTOGALLERYINDEX,
              NavModule.NavType.TAGGALLERYINDEX,
              NavModule.NavType.VIDEOINDEX,
              NavModule.NavType.VRVIDEOINDEX,
              NavModule.NavType.PROMO,
              NavModule.NavType.AR,
              NavModule.NavType.USATFEATURE
        )

        /**
         * Exposes the list to Java callers as a static method.
         */
        @JvmStatic
        fun getAcceptedNavTypes(): List<NavModule.NavType> {
            return ACCEPTED_NAV_TYPES
        }
    }
}
