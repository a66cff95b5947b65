/*
 * invoke walks the ribbon names of the current app configuration in order, looks each one up in
 * the navigation and builds a tab for each one found. A tab's colour is that of the section named
 * by the module's parent, or by the module itself when it is at the top level.
 */
package com.alravik.android.news.features.base.view

import androidx.annotation.ColorRes
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.news.features.base.GetSectionEnumUseCase
import com.alravik.android.news.features.configuration.AppConfigRepository
import com.alravik.android.news.features.configuration.NavConfigRepository
import javax.inject.Inject

/** A tab of the section ribbon: the front it opens and the colour that marks it selected. */
data class SubsectionRibbonItemModel(val module: NavModule, @param:ColorRes val highlightColor: Int)

/**
 * The tabs of the section ribbon: the fronts the configuration's ribbon names, in its order, that
 * the navigation has; each is marked in the colour of its section.
 */
class GetRibbonDataUseCase @Inject constructor(
    private val appConfigRepository: AppConfigRepository,
    private val navConfigRepository: NavConfigRepository,
    private val getSectionEnumUseCase: GetSectionEnumUseCase
) {
    operator fun invoke(): List<SubsectionRibbonItemModel> {
        val navigation = navConfigRepository.navigation
        // Names the navigation lacks are dropped, and a name given twice yields two tabs.
        return appConfigRepository.current.navigationRibbon.items.mapNotNull { name ->
            navigation.getModuleByName(name)?.let { module ->
                val section = getSectionEnumUseCase((module.parent ?: module).name)
                SubsectionRibbonItemModel(module, section.navHighlightColor)
            }
        }
    }
}
