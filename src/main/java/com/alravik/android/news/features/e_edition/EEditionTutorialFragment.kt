package com.alravik.android.news.features.e_edition

import android.content.pm.PackageInfo
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.alravik.android.configuration.impl.EEditionConfig
import com.alravik.android.news.R
import com.alravik.android.news.features.base.news.SectionNewsListFragment
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView

class EEditionTutorialFragment : Fragment() {
    private var listener: SectionNewsListFragment.SectionNewsListFragmentInteractionListener? = null
    var navigationBar: BottomNavigationView? = null
    /**
     * These placeholders are replaced in onCreateView by the nav bar's own tint lists.
     */
    private var iconColorState: ColorStateList? = ColorStateList(arrayOf(), intArrayOf(0, 0))
    private var textColorState: ColorStateList? = ColorStateList(arrayOf(), intArrayOf(0, 0))
    private val forYouEnabled by lazy {
        ApplicationConfiguration.getAppConfig(requireContext()).isForYouFrontEnabled }

    data class EEditionTutorialPageModel(
        val imageResourceId: Int,
        val text: AnnotatedString,
        val textColor: Color
    )

    /**
     * A lambda, not a list, so resources and config are read only when it is called, after the
     * fragment is attached. Each call rebuilds every page.
     */
    private val pages = {
        EEditionConfig.tutorial.pages.mapIndexedNotNull { idx, page ->
            // the second page is only shown on phones with the For You front enabled
            if (idx == 1 && (resources.getBoolean(R.bool.isTablet) || !forYouEnabled)) return@mapIndexedNotNull null
            // The drawable is picked by the original config index, so dropping page 1 still gives
            // the third config page the epaper image.
            EEditionTutorialPageModel(
                when (idx) {
                    0 -> R.drawable.e_edition_tut_new_nav
                    1 -> R.drawable.e_edition_tut_your_topics
                    else -> R.drawable.e_edition_tut_epaper
                },
                createAnnotatedText(
                    page.message.spans,
                    page.message.text,
                    SpanStyle(fontWeight = FontWeight.W700)
                ),
                Color(android.graphics.Color.parseColor(page.message.textColor))
            )
        }
    }

    companion object {
        /**
         * Returns true only after an app update (lastUpdateTime later than firstInstallTime) while
         * the tutorial is enabled and not yet shown. It also returns true when the tutorial is
         * already the current destination, for example after the activity is recreated.
         */
        fun shouldShow(context: AppCompatActivity): Boolean {
            try {
                val packageInfo: PackageInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
                val tutorialShown = PreferencesManager.getEEditionTutorialShown(context)
                val isInEEditionTutorial =
                    context.supportFragmentManager.findFragmentById(R.id.navigation_content) is EEditionTutorialFragment
                if ((EEditionConfig.tutorial.enabled &&
                            packageInfo.lastUpdateTime > packageInfo.firstInstallTime &&
                            !tutorialShown) || isInEEditionTutorial
                ) {
                    return true
                }
            } catch (_: Exception) { }
            // Every false result marks the tutorial as shown, so a fresh install never shows it on
            // a later launch.
            PreferencesManager.setEEditionTutorialShown(context, true)
            return false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Marked as shown as soon as the fragment is created, so it appears at most once even if
        // the user leaves mid-way.
        PreferencesManager.setEEditionTutorialShown(requireContext(), true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.top_stories_fragment_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val searchEnabled = ApplicationConfiguration
            .getAppConfig(requireContext())
            .searchConfig
            .searchEnabled()
        val searchItem = menu.findItem(R.id.search_the_app)
        searchItem?.let {
            it.isVisible = searchEnabled
        }

        val isNightModeEnabled = PreferencesManager
            .getNightModeEnabled(requireContext())

        val searchMenu = menu.findItem(R.id.search_the_app)
        val icon = if (isNightModeEnabled) R.drawable.ic_search_night else R.drawable.ic_search_day
        searchMenu?.setIcon(ContextCompat.getDrawable(requireContext(), icon))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.search_the_app) {
            listener?.onSearchIconClicked()
            true
        } else
            super.onOptionsItemSelected(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)

        listener = (requireActivity() as? SectionNewsListFragment.SectionNewsListFragmentInteractionListener)
        navigationBar = requireActivity().findViewById<BottomNavigationView>(R.id.navigation_bar)
        // The bar's tints are captured before the tutorial changes anything.
        iconColorState = navigationBar?.itemIconTintList
        textColorState = navigationBar?.itemTextColor
        // While this listener is installed, bar selections do nothing. resetNavListener restores
        // normal handling.
        navigationBar?.setOnItemSelectedListener {
            // swallow nav selections while the e-edition tutorial page is showing
            true
        }

        // If any button in the navigation menu is touched, then:
        // make the buttons active, reset the listener, trigger menu item selection, and exit the tutorial page
        val handleUserTouch: (MenuItem) -> Boolean = { menuItem ->
            setCheckable(true)
            val navItemSelectionListener = resetNavListener()
            navigationBar?.setItemOnTouchListener(menuItem.itemId, null)
            navItemSelectionListener?.onNavigationItemSelected(menuItem)
            false
        }

        // Add a touch listener to each item in the navigation bar
        // takes a listener over the navigation bar and sets it to a Boolean function handleUserTouch()
        // this function has the potential to allow users to navigate the app from the e-edition page
        for (i in 0 until (navigationBar?.menu?.size() ?: 0)) {
            // Each item gets its own touch listener, so the first touch on any item ends the
            // tutorial and forwards that item to the activity.
            navigationBar?.menu?.getItem(i)?.let { menuItem ->
                navigationBar?.setItemOnTouchListener(menuItem.itemId) { _, _ -> handleUserTouch(menuItem) }
            }
        }

        val view = ComposeView(requireContext()).apply {
            setContent {
                EEditionTutorial(
                    pages = pages(),
                    onPageSelected = { index -> this@apply.announceForAccessibility(pages()[index].text) },
                    onFirstAction = { parentFragmentManager.popBackStack() },
                    onSecondAction = { parentFragmentManager.popBackStack() },
                    backgroundColor = Color(android.graphics.Color.parseColor(EEditionConfig.tutorial.background.color)),
                )
            }
        }

        return view
    }

    override fun onPause() {
        super.onPause()
        // Remove the touch listeners from each menu item once a selection has been made
        // Otherwise, touch listeners affects the main view and removes functionality permanently
        for (i in 0 until (navigationBar?.menu?.size() ?: 0)) {
            navigationBar?.menu?.getItem(i)?.let { menuItem ->
                navigationBar?.setItemOnTouchListener(menuItem.itemId, null)
            }
        }

        // Reset the nav listener, trigger menu item selection, and exit e-edition tutorial
        resetNavListener()
        // onPause always restores the bar, whether the user left through a nav item or through
        // popBackStack.
        setCheckable(true)
    }

    // helper function to make the nav items checkable again once a user leaves the e-edition tutorial page
    internal fun setCheckable(checkable: Boolean) {
        // Group 0 only. The final true also applies checkability to every item in that group.
        navigationBar?.menu?.setGroupCheckable(0, checkable, true)
    }

    // helper fuction to reset the listener on our nav bar once a user leaves the e-edition tutorial page
    // without this function the content view loses functionality
    internal fun resetNavListener(): NavigationBarView.OnItemSelectedListener? {
        // Normal handling comes back only if the activity implements OnItemSelectedListener.
        // Otherwise the swallowing listener stays in place.
        val navItemSelectionListener =
            (activity as? NavigationBarView.OnItemSelectedListener)
        navItemSelectionListener?.let { navigationBar?.setOnItemSelectedListener(it) }
        return navItemSelectionListener
    }
}
