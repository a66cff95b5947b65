/*
 * Reads the current app configuration, collects the nav types to hide and, when any are hidden,
 * rebuilds the tree from its top-level modules, pruning at every level.
 */
package com.alravik.android.utils

import com.alravik.android.content.Transformer
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.nav.entities.Navigation
import com.alravik.android.content.nav.impl.NavModuleImpl
import com.alravik.android.content.nav.impl.NavigationImpl
import com.alravik.android.news.features.configuration.ApplicationConfiguration

/**
 * Fits the parsed navigation to the app configuration: local modules are left out while the
 * configuration hides the local section, popular modules while the popular front is off. A folder
 * keeps its other children.
 */
class NavigationTransformer : Transformer<Navigation, Navigation> {

    override fun transform(input: Navigation): Navigation {
        val config = ApplicationConfiguration.getAppConfig()
        val hidden = HashSet<NavModule.NavType>()
        if (config.isHideLocalSectionEnabled) {
            hidden.add(NavModule.NavType.LOCAL)
        }
        if (!config.isPopularFrontEnabled) {
            hidden.add(NavModule.NavType.POPULAR)
        }
        if (hidden.isEmpty()) {
            // With nothing hidden, the parsed navigation is returned as it is, not copied.
            return input
        }
        // Only roots are passed in; keep reaches the rest through children, so each module is
        // visited once, under its parent.
        val topLevel = input.allModules.filter { it.parent == null }
        return NavigationImpl().apply { setModules(keep(topLevel, hidden)) }
    }

    /**
     * Modules that are not NavModuleImpl are dropped, and so are hidden ones along with their
     * whole subtree. Kept modules have their children replaced in place, so the input's module
     * objects are changed.
     */
    private fun keep(modules: List<NavModule>, hidden: Set<NavModule.NavType>): List<NavModuleImpl> =
        modules.filterIsInstance<NavModuleImpl>()
            .filter { it.navigationType !in hidden }
            .onEach { it.setChildren(keep(it.children, hidden)) }
}
