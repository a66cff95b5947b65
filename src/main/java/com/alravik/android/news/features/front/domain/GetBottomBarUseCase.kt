/*
 * Builds the bottom navigation bar from configuration. A starting tab group is chosen from the For
 * You, follow topics and popular flags and copied. The copy is then edited in a fixed order of
 * removals and appends: Topics, Popular, eNewspaper, Puzzles and finally Saved. With no
 * configuration yet, it starts a refresh and returns an empty bar, so the caller must ask again
 * once configuration arrives. Appended tabs go to the end, so the order of the edits sets the
 * final tab order.
 */
package com.alravik.android.news.features.front.domain

import com.alravik.android.configuration.IApplicationConfiguration
import com.alravik.android.configuration.IConfigurationRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GetBottomBarUseCase @Inject constructor(
    private val configurationRepository: IConfigurationRepository,
    private val appConfiguration: IApplicationConfiguration
) {

    /**
     * The return inside run exits invoke directly, and the empty bar comes back at once without
     * waiting for the refresh launched in scope.
     */
    fun invoke(appConfig: IApplicationConfiguration?, scope: CoroutineScope): BottomBar {
        return appConfig?.let {
            map(it)
        } ?: run {
            scope.launch {
                configurationRepository.refreshConfig()
            }
            return BottomBar(mutableListOf())
        }
    }

    private fun map(config: IApplicationConfiguration): BottomBar {
        /** Configuration */
        val isTablet: Boolean = configurationRepository.isTablet()
        val isForYouFrontEnabled: Boolean = config.isForYouFrontEnabled
        val isFollowTopicsEnabled: Boolean = config.isFollowTopicsEnabled
        // Popular is the one flag resolved per form factor before the group is picked; Topics and
        // Saved are resolved per form factor later.
        val isPopularFrontEnabled: Boolean = if (isTablet) config.isPopularFrontEnabledOnTablet else config.isPopularFrontEnabledOnPhone
        val isAlertsFrontOnTabletEnabled: Boolean = config.isTopicsFrontEnabledOnTablet
        val isAlertsFrontOnPhoneEnabled: Boolean = config.isTopicsFrontEnabledOnPhone
        val isPuzzlesConfigEnabled: Boolean = config.puzzlesTabConfig.enabled
        val isSavedFrontOnPhoneEnabled = config.isSavedFrontEnabledOnPhone
        val isSavedFrontOnTabletEnabled = config.isSavedFrontEnabledOnTablet

        /** Base Tooling */
        val tldGroup: TldGroup = if (isForYouFrontEnabled && !isTablet) {
            if (!isFollowTopicsEnabled && !isForYouFrontEnabled) TldGroup.Base
            else if (!isFollowTopicsEnabled) TldGroup.ForYou
            else if (!isForYouFrontEnabled) TldGroup.Saved
            else TldGroup.Version2
        } else if(isForYouFrontEnabled && isTablet){
            TldGroup.Tablet
        } else if (!isFollowTopicsEnabled && !isPopularFrontEnabled) {
            TldGroup.Base
        } else if (!isFollowTopicsEnabled) {
            TldGroup.Popular
        } else if (!isPopularFrontEnabled) {
            TldGroup.Saved
        } else {
            TldGroup.Tablet
        }

        // Copy so the shared group menu is not changed by the edits below
        val bottomBar = BottomBar(tldGroup.menu.toMutableList())

        /** Conditionals */
        if(isTablet) {
            // Topics
            if (!isAlertsFrontOnTabletEnabled) {
                bottomBar.items.remove(BottomBarItem.Topics)
            }
        } else if (!isAlertsFrontOnPhoneEnabled) {
            bottomBar.items.remove(BottomBarItem.Topics)
        }

        // A missing Popular is appended at the end; for example, the ForYou group with popular
        // enabled gives TopStories, ForYou, Sections, Saved, Popular.
        if (isPopularFrontEnabled && !bottomBar.items.contains(BottomBarItem.Popular)) {
            bottomBar.items.add(BottomBarItem.Popular)

        }else if (!isPopularFrontEnabled&& bottomBar.items.contains(BottomBarItem.Popular)){
            bottomBar.items.remove(BottomBarItem.Popular)
        }

        //eNewspaper
        if (appConfiguration.eNewspaperConfig.paperEnabled) {
            BottomBarItem.ENewspaper.titleString = appConfiguration.eNewspaperConfig.blocker.toolbarTitle
            // Remove Saved tab to make room for eNewspaper tab
            if (bottomBar.items.contains(BottomBarItem.Saved)) {
                bottomBar.items.remove(BottomBarItem.Saved)
            }
            bottomBar.items.add(BottomBarItem.ENewspaper)
        }

        if (isPuzzlesConfigEnabled) {
            BottomBarItem.Puzzles.titleString = config.puzzlesTabConfig.title
            // Remove Saved tab to make room for Puzzles tab
            if (bottomBar.items.contains(BottomBarItem.Saved)) {
                bottomBar.items.remove(BottomBarItem.Saved)
            } else if (bottomBar.items.contains(BottomBarItem.Popular)) {
                bottomBar.items.remove(BottomBarItem.Popular)
            }
            bottomBar.items.add(BottomBarItem.Puzzles)
        }

        // This last step can put Saved back after eNewspaper or Puzzles took it out. Example:
        // Saved enabled on phone, Puzzles on and group Base. Saved is removed, Puzzles is
        // appended, then Saved is re-appended, giving TopStories, Sections, Puzzles, Saved.
        if (!isTablet) {
            if (isSavedFrontOnPhoneEnabled) {
                if (!bottomBar.items.contains(BottomBarItem.Saved)) {
                    bottomBar.items.add(BottomBarItem.Saved)
                }
            } else {
                if (bottomBar.items.contains(BottomBarItem.Saved)) {
                    bottomBar.items.remove(BottomBarItem.Saved)
                }
            }
        } else {
            if (isSavedFrontOnTabletEnabled) {
                if (!bottomBar.items.contains(BottomBarItem.Saved)) {
                    bottomBar.items.add(BottomBarItem.Saved)
                }
            } else {
                if (bottomBar.items.contains(BottomBarItem.Saved)) {
                    bottomBar.items.remove(BottomBarItem.Saved)
                }
            }
        }

        return bottomBar
    }
}
