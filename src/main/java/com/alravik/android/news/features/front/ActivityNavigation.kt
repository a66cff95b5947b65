/*
 * Main activity that shows one tab screen at a time in navigation_content. onCreate picks the
 * starting module from the SECTION extra or the reader's default home, then starts collectors
 * that, while started, rebuild the bottom bar, show or hide the breaking news banner and react to
 * ribbon tabs. Every bar update ends in selectTab, which swaps the fragment and clears the back
 * stack when the tab changes; settings, Caught Up, fronts and the tutorial are pushed over the
 * tab's screen. The current module lives in the companion, and other screens read it through
 * getCurrentModule and getCurrentSection.
 */
package com.alravik.android.news.features.front

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.alravik.android.content.IAnalyticsService
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.nav.impl.NavModuleImpl
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.entities.BreakingNewsArticle
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.R
import com.alravik.android.news.features.article.ActivityArticle
import com.alravik.android.news.features.base.BaseActivity
import com.alravik.android.news.features.base.LocalSectionPagerFragment
import com.alravik.android.news.features.base.SettingsGearToolbarListener
import com.alravik.android.news.features.base.SectionEnum
import com.alravik.android.news.features.base.SectionPagerFragment
import com.alravik.android.news.features.base.news.SectionNewsListFragment
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.front.FrontUtilities
import com.alravik.android.news.features.base.modal.CaughtUpDialogFragment
import com.alravik.android.news.features.base.utils.ActivityUpBehavior
import com.alravik.android.news.features.base.view.RibbonSetContent
import com.alravik.android.news.features.base.view.RibbonViewModel
import com.alravik.android.news.features.caught_up.CaughtUpFragment
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.e_edition.EEditionFragment
import com.alravik.android.news.features.e_edition.EEditionTutorialFragment
import com.alravik.android.news.features.front.domain.BottomBar
import com.alravik.android.news.features.front.domain.BottomBarItem
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.features.media_news_list.MediaNewsListFragment
import com.alravik.android.news.features.my_topics.ManageFollowTopicsActivity
import com.alravik.android.news.features.my_topics.MyTopicsFragment
import com.alravik.android.news.features.notifications.AlertTagsRepository
import com.alravik.android.news.features.saved.SavedArticlesFragment
import com.alravik.android.news.features.sections.SectionsFragment
import com.alravik.android.news.features.settings.SettingsFragment
import com.alravik.android.news.features.settings.SettingsFragmentArgs
import com.alravik.android.news.settings.home_selection.DefaultHomeServiceImpl
import com.alravik.android.utils.StringTags
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * The main screen: the tab of the bottom bar on show, the section ribbon above it, and the
 * breaking news banner. Its intent extras reach the tab's screen as that screen's arguments.
 */
@AndroidEntryPoint
class ActivityNavigation : Hilt_ActivityNavigation(), SettingsGearToolbarListener,
    ManageFollowTopicsActivity.OnTopicFollowListener, SavedArticlesFragment.SavedArticlesFragmentInteractionListener,
    CaughtUpDialogFragment.CaughtUpModalListener, MyTopicsFragment.MyTopicsFragmentInteractionListener,
    SectionPagerFragment.SectionPagerFragmentListener, SectionNewsListFragment.SectionNewsListFragmentInteractionListener,
    MediaNewsListFragment.MediaNewsListFragmentInteractionListener {

    @Inject
    lateinit var iAnalyticsService: IAnalyticsService

    @Inject
    lateinit var defaultDispatcher: CoroutineDispatcher

    /** The reader's alerts and followed topics, for the tabs that show them as they join. */
    @Inject
    lateinit var alertTagsRepository: AlertTagsRepository

    /**
     * Source of the bottom bar and breaking news flows; both view models come from this activity's
     * ViewModelProvider, so they survive recreation.
     */
    private lateinit var viewModel: ActivityNavigationViewModel
    private lateinit var ribbonViewModel: RibbonViewModel
    private lateinit var bottomBarView: LinearLayout
    private lateinit var breakingNewsBanner: View

    /** The front element the front shown first scrolls to, as the launching intent names it. */
    var frontTarget: String? = null
        /**
         * Set only in onCreate, from EXTRA_FRONT_TARGET; null when the intent lacks that extra.
         */
        private set

    /** The screen the reader chose to open on (see DefaultHomeServiceImpl). */
    private var defaultHome = "home"

    /**
     * True while settings shows. hideSettingsGear sets it and the back stack listener clears it,
     * and each calls invalidateOptionsMenu so onCreateOptionsMenu redraws the menu.
     */
    private var settingsGearHidden = false

    /** Whether the launch asked for settings, which show over the first tab. */
    private var settingsOnStart = false

    /** The tab on show. */
    var selectedTab: BottomBarItem? = null
        /**
         * Written by selectTab, by onCreate and by the restore in showBottomBar;
         * onSaveInstanceState saves its id.
         */
        private set

    /** The id of the tab on show before the screen was recreated, until the bar shows it again. */
    private var restoredTabId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set before the findViewById calls below, which fail without it.
        setContentView(R.layout.activity_navigation)
        bottomBarView = findViewById(R.id.bottom_bar)
        breakingNewsBanner = findViewById(R.id.breaking_news_banner)
        frontTarget = intent.getStringExtra(EXTRA_FRONT_TARGET)
        // The eNewspaper's link and the former print reader's sign-in aim at the eNewspaper tab.
        if (frontTarget == "enewspaper") selectedTab = BottomBarItem.ENewspaper
        val navigation = NewsContent.getNavigation(this, R.raw.nav_config)
        DefaultHomeServiceImpl.initialize(ApplicationConfiguration.getAppConfig(this).homeScreenOptions, navigation.allModulesNames)
        defaultHome = DefaultHomeServiceImpl.getCurrentDefaultHome(preferencesRepository.getDefaultHomeSelection() ?: "")
        // Example: a SECTION of "sports" with no such module, or a default home that is no module,
        // falls back to the first HEADLINES module; if there is none, currentModule becomes null
        // and getCurrentModule returns an empty NavModuleImpl.
        currentModule = (intent.getStringExtra(StringTags.SECTION) ?: defaultHome).let { navigation.getModuleByName(it) }
            ?: navigation.allModules.firstOrNull { it.navigationType == NavModule.NavType.HEADLINES }

        val viewModels = ViewModelProvider(this)
        viewModel = viewModels[ActivityNavigationViewModel::class.java]
        ribbonViewModel = viewModels[RibbonViewModel::class.java]
        findViewById<ComposeView>(R.id.ribbon).setContent { RibbonSetContent(ribbonViewModel) }
        findViewById<View>(R.id.breaking_news_close).setOnClickListener { viewModel.closeBreakingNews() }

        // repeatOnLifecycle runs the three collectors on each start and cancels them on stop, so
        // views are updated only while the screen is started.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.bottomBar.collect { showBottomBar(it) } }
                launch { viewModel.breakingNewsArticle.collect { showBreakingNews(it) } }
                // A null ribbon selection is ignored.
                launch { ribbonViewModel.selectedTab.collect { module -> module?.let { showRibbonTab(it) } } }
            }
        }
        viewModel.loadBreakingNews()
        // Any back stack change that leaves no settings in the content area brings the gear back,
        // whether settings was popped by back or by a tab switch.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.findFragmentById(R.id.navigation_content) !is SettingsFragment) {
                settingsGearHidden = false
                invalidateOptionsMenu()
            }
        }
        // Only a fresh launch opens settings, so recreating the screen inside settings pushes no
        // second copy; the push waits for showBottomBar, after the tab screen exists.
        settingsOnStart = savedInstanceState == null && intent.getStringExtra(StringTags.SECTION) == SETTINGS
        // containsKey guards the read because getInt returns 0 for a missing key, and 0 would be
        // taken as a tab id.
        restoredTabId = savedInstanceState?.takeIf { it.containsKey(STATE_SELECTED_TAB) }?.getInt(STATE_SELECTED_TAB)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // With no tab yet nothing is saved, so restoredTabId stays null after recreation.
        selectedTab?.let { outState.putInt(STATE_SELECTED_TAB, it.id) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The gear is left out while settingsGearHidden is true; invalidateOptionsMenu runs this
        // again.
        if (!settingsGearHidden) {
            menu.add(Menu.NONE, R.id.settings_gear, Menu.NONE, R.string.settings_title)
                .setIcon(R.drawable.ic_settings_gear)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.settings_gear) {
            showSettings(null)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** Shows settings over the tab's screen, at the entry [target] names (a PrefId); back leaves it. */
    fun showSettings(target: String?) {
        // A null target leaves the tag unset.
        val args = SettingsFragmentArgs.Builder().apply { target?.let { setTag(it) } }.build()
        // The SETTINGS back stack entry lets back return to the tab screen, and a later tab switch
        // pops it together with everything else.
        supportFragmentManager.beginTransaction()
            .replace(R.id.navigation_content, SettingsFragment().apply { arguments = args.toBundle() })
            .addToBackStack(SETTINGS)
            .commit()
    }

    override fun hideSettingsGear() {
        settingsGearHidden = true
        invalidateOptionsMenu()
    }

    override fun getActivityNavType(): ActivityUpBehavior? = null

    /**
     * Rebuilds every tab view on each bar emission and then selects a tab again; selectTab keeps
     * the content only when that tab is already showing.
     */
    private fun showBottomBar(bottomBar: BottomBar) {
        bottomBarView.removeAllViews()
        for (item in bottomBar.items) {
            val tab = TextView(this).apply {
                // The view id is the item's id, which selectTab compares to find the tab to
                // highlight.
                id = item.id
                text = item.titleString.ifEmpty { getString(item.titleResId) }
                gravity = android.view.Gravity.CENTER
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, item.iconDrawableId, 0, 0)
                setOnClickListener { selectTab(item) }
            }
            // Width 0 with weight 1 shares the bar equally, e.g. four items get a quarter each.
            bottomBarView.addView(tab, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        // Used once: clearing restoredTabId keeps later bar updates from forcing the old tab back.
        val restored = bottomBar.items.firstOrNull { it.id == restoredTabId }
        if (restored != null) {
            restoredTabId = null
            selectedTab = restored
        }
        // Example: selectedTab is ENewspaper but the new bar lacks it, so homeTab decides; if that
        // is null too, the current module's front or the first item shows.
        val tab = selectedTab?.takeIf { bottomBar.items.contains(it) } ?: homeTab(bottomBar.items)
        val home = currentModule
        // navigateToSection selects Top Stories or Sections itself, so a front with no tab of its
        // own still highlights one.
        if (tab != null) selectTab(tab)
        else if (home != null) navigateToSection(home, false)
        else bottomBar.items.firstOrNull()?.let { selectTab(it) }
        // Settings is pushed after the tab screen so that back returns to it; clearing the flag
        // stops the next bar update from pushing it again.
        if (settingsOnStart) {
            settingsOnStart = false
            showSettings(intent.getStringExtra(EXTRA_SETTINGS_TARGET))
        }
    }

    /**
     * The tab the screen opens on, when the bar has it: that of the screen the launch names
     * (SECTION), else of the home screen the reader chose in settings; none for a section, whose
     * front shows instead (currentModule).
     */
    private fun homeTab(items: List<BottomBarItem>): BottomBarItem? =
        when (intent.getStringExtra(StringTags.SECTION)?.takeIf { it != SETTINGS } ?: defaultHome) {
            "foryou" -> BottomBarItem.ForYou
            "e-edition" -> BottomBarItem.ENewspaper
            // TOP_STORIES is "home". Example: with no SECTION and a default home of "foryou" the
            // result is ForYou, kept only if the bar has it; a SECTION of "settings" falls through
            // to the default home, and "sports" gives null.
            TOP_STORIES -> BottomBarItem.TopStories
            else -> null
        }?.takeIf { items.contains(it) }

    /**
     * Shows the screen of [item], which gets this screen's intent extras as its arguments; the
     * ribbon shows on the Top Stories tab only. Another tab leaves the screens shown over this one.
     */
    fun selectTab(item: BottomBarItem) {
        // Highlighting runs before the early return, so a tap on the tab on show still marks it
        // selected.
        for (i in 0 until bottomBarView.childCount) {
            val tab = bottomBarView.getChildAt(i)
            tab.isSelected = tab.id == item.id
        }
        // A tap on the tab on show does nothing more, so its screen and any screens pushed over it
        // stay as they are.
        if (selectedTab == item && supportFragmentManager.findFragmentById(R.id.navigation_content) != null) {
            return
        }
        // A different tab pops the whole back stack, including settings, Caught Up and pushed
        // fronts; on the first selection selectedTab is null, which counts as a different tab.
        if (selectedTab != item) supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        selectedTab = item
        if (item == BottomBarItem.TopStories) ribbonViewModel.show() else ribbonViewModel.hide()
        val fragment = createTabFragment(item)
        val current = supportFragmentManager.findFragmentById(R.id.navigation_content)
        if (fragment != null) {
            // Intent extras are merged into the fragment's own arguments, so a key in both takes
            // the intent's value; an extra under NAV_MODULE_ARG, for example, would override the
            // module set by sectionPager.
            fragment.arguments = (fragment.arguments ?: Bundle()).apply { intent.extras?.let { putAll(it) } }
            supportFragmentManager.beginTransaction().replace(R.id.navigation_content, fragment).commit()
            // The tutorial replaces the e-edition screen just added and makes a back stack entry,
            // so back shows the e-edition.
            if (fragment is EEditionFragment && EEditionTutorialFragment.shouldShow(this)) showEEditionTutorial()
        } else if (current != null) {
            // A tab without a screen, such as For You, empties the content area.
            supportFragmentManager.beginTransaction().remove(current).commit()
        }
    }

    /**
     * The screen of a tab: Top Stories pages the home front among its siblings, Sections lists the
     * sections, Saved shows the saved articles, Topics the followed topics, the eNewspaper the
     * e-edition. For You, Popular and Puzzles have no screen here.
     */
    private fun createTabFragment(item: BottomBarItem): Fragment? = when (item) {
        BottomBarItem.TopStories -> sectionPager(TOP_STORIES)
        BottomBarItem.Sections -> SectionsFragment()
        BottomBarItem.Saved -> SavedArticlesFragment()
        BottomBarItem.Topics -> MyTopicsFragment()
        BottomBarItem.ENewspaper -> EEditionFragment()
        else -> null
    }

    /**
     * The pager reads its module name from NAV_MODULE_ARG.
     */
    private fun sectionPager(moduleName: String) = SectionPagerFragment().apply {
        arguments = Bundle().apply { putString(SectionNewsListFragment.NAV_MODULE_ARG, moduleName) }
    }

    /** The screen of [module]'s front: a local front pages the reader's publications, any other its section. */
    private fun frontOf(module: NavModule): Fragment =
        if (FrontUtilities.isLocalFront(module)) LocalSectionPagerFragment.newInstance(module.name) else sectionPager(module.name)

    /**
     * A ribbon tab chosen on Top Stories: the front there shows it, but for a local front, which
     * shows in its own pager until another ribbon tab is chosen.
     */
    private fun showRibbonTab(module: NavModule) {
        onSectionClicked(module)
        val local = FrontUtilities.isLocalFront(module)
        val front = supportFragmentManager.findFragmentById(R.id.navigation_content)
        // && binds tighter than ||, so this leaves unless the screen is on Top Stories and either
        // the module is local or a local pager has to give way to the Top Stories pager. Example:
        // a non-local ribbon tab while the Top Stories pager shows changes nothing here.
        if (selectedTab != BottomBarItem.TopStories || !local && front !is LocalSectionPagerFragment) return
        supportFragmentManager.beginTransaction()
            .replace(R.id.navigation_content, if (local) frontOf(module) else sectionPager(TOP_STORIES)).commit()
    }

    /** The reader swiped to another front of the section. */
    override fun onSwipeToNavModule(navModule: NavModule) {
        // Updates the shared module that getCurrentModule reports.
        currentModule = navModule
    }

    /** The app has no search screen; fronts show the search icon only where search is configured. */
    override fun onSearchIconClicked() {}

    /** The eNewspaper's tutorial over its screen, after an update; its buttons, or back, leave it. */
    private fun showEEditionTutorial() {
        supportFragmentManager.beginTransaction().replace(R.id.navigation_content, EEditionTutorialFragment())
            .addToBackStack(null).commit()
    }

    private fun showBreakingNews(article: BreakingNewsArticle?) {
        // Null hides the banner; its old listener stays but gets no taps while the banner is gone.
        breakingNewsBanner.visibility = if (article == null) View.GONE else View.VISIBLE
        if (article == null) return
        findViewById<TextView>(R.id.breaking_news_headline).text = article.headline
        breakingNewsBanner.setOnClickListener {
            // Section and module are read at tap time, not when the banner shows, so the article
            // opens with the front the reader is on.
            startActivity(ActivityArticle.getLaunchIntent(this, article.associatedAssetId,
                getCurrentSection().name, getCurrentModule().name, null, null))
        }
    }

    /**
     * Shows the front [section]: the home front on the Top Stories tab, any other on the Sections
     * tab over its list (back returns to the list).
     */
    fun navigateToSection(section: NavModule, isFromEdgeSince: Boolean) {
        currentModule = section
        // Analytics gets "edge" or "front" depending on where the navigation came from.
        AnalyticsUtility.gaNavigateToSection(this, section.name, if (isFromEdgeSince) "edge" else "front")
        // The home front is the Top Stories tab itself, so nothing is pushed.
        if (section.name == TOP_STORIES) return selectTab(BottomBarItem.TopStories)
        // Selecting Sections first puts the list in place, or keeps what it shows if it is already
        // selected; the front then goes over it with a back stack entry, so back returns there.
        selectTab(BottomBarItem.Sections)
        supportFragmentManager.beginTransaction().replace(R.id.navigation_content, frontOf(section))
            .addToBackStack(null).commit()
    }

    override fun onSectionClicked(navModule: NavModule) {
        currentModule = navModule
    }

    fun navigateToTopStories() = selectTab(BottomBarItem.TopStories)

    /** A Caught Up row's tap: the one-time Caught Up modal first, else the Caught Up deck. */
    override fun onCaughtUpViewClicked() {
        // Once the modal is recorded as seen, taps go straight to the deck.
        if (PreferencesManager.hasCaughtUpModalSeen(this)) goToCaughtUp()
        else CaughtUpDialogFragment().show(supportFragmentManager, CAUGHT_UP)
    }

    /** Shows the Caught Up deck over the tab's screen; back leaves it. */
    override fun goToCaughtUp() {
        supportFragmentManager.beginTransaction().replace(R.id.navigation_content, CaughtUpFragment())
            .addToBackStack(CAUGHT_UP).commit()
    }

    fun navigateToMyTopics() = selectTab(BottomBarItem.Topics)

    fun navigateToSavedArticles() = selectTab(BottomBarItem.Saved)

    /** The Saved and Topics tabs' settings gear: the settings screen. */
    override fun onSettingsIconClicked() = showSettings(null)

    /** Points the reader to the Topics tab, once. */
    fun showAlertsTabToolTip() {
        // Only when the bar has a Topics tab; the coach mark is then recorded as seen, so
        // onTopicFollowed won't show it again.
        if (viewModel.bottomBar.value.items.contains(BottomBarItem.Topics)) {
            Toast.makeText(this, R.string.alerts_tab_tooltip, Toast.LENGTH_LONG).show()
            PreferencesManager.setCoachMarkInHomeSeen(this, true)
        }
    }

    /** A topic followed for the first time points the reader to the Topics tab. */
    override fun onTopicFollowed(topicId: String, topicName: String?, followed: Boolean) {
        if (followed && !PreferencesManager.hasCoachMarkInHomeSeen(this)) showAlertsTabToolTip()
    }

    fun showSignInToolTip() {
        Toast.makeText(this, R.string.sign_in_tooltip, Toast.LENGTH_LONG).show()
    }

    /** A screen's state kept while the screen is away, by the screen's label. */
    open class FragmentViewModel(val view: View)

    companion object {
        /** The front element the first front scrolls to: an extra of the launching intent. */
        const val EXTRA_FRONT_TARGET = "FRONT_TARGET"

        /** The SECTION that opens settings, at the entry EXTRA_SETTINGS_TARGET names. */
        const val SETTINGS = "settings"
        const val EXTRA_SETTINGS_TARGET = "SETTINGS_TARGET"

        /** The front of the Top Stories tab. */
        private const val TOP_STORIES = "home"
        private const val CAUGHT_UP = "caught_up"
        private const val STATE_SELECTED_TAB = "selected_tab"

        /**
         * Kept in the companion, so every instance shares it and it outlives this activity; other
         * screens reach it through the static getters.
         */
        private var currentModule: NavModule? = null

        /** The front on show, or an empty one before the main screen starts. */
        @JvmStatic
        fun getCurrentModule(): NavModule = currentModule ?: NavModuleImpl()

        /** The section of the front on show. */
        @JvmStatic
        fun getCurrentSection(): SectionEnum {
            val module = getCurrentModule()
            // A subsection reports its parent's section, because the parent's name is used
            // whenever there is one.
            return SectionEnum.toUpperCaseValueOf((module.parent ?: module).name, null)
        }

        @JvmStatic
        var featuredTopicsContent: List<Content> = emptyList()

        @JvmStatic
        var topicsContentList: List<Content> = emptyList()

        /** The followed topics as they were when the Topics screen was last left. */
        @JvmStatic
        var topics: String? = null

        /**
         * Shared process-wide by every instance of this activity.
         */
        @JvmStatic
        val labelToViewModelMap: MutableMap<String, FragmentViewModel> = mutableMapOf()
    }
}
