/*
 * Holds the navigation ribbon's state as flows for the UI to observe: whether it is visible, which
 * tab is selected and at which index. The enabled flag and the tab data are both read once, when
 * the view model is built. show() and hide() do nothing unless enabled is true. show() resets the
 * selection to the first data entry before making the ribbon visible, and hide() clears both
 * visibility and selection. tabSelected records the tab and index together, then logs the
 * navigation to analytics.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import androidx.lifecycle.ViewModel
import com.alravik.android.content.IAnalyticsService
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.news.features.configuration.AppConfigRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
class RibbonViewModel @Inject constructor(
    appConfigRepository: AppConfigRepository,
    getRibbonDataUseCase: GetRibbonDataUseCase,
    private val analyticsService: IAnalyticsService,
) : ViewModel() {
    val enabled = appConfigRepository.current.navigationRibbon.enabled
    val data = getRibbonDataUseCase.invoke()

    private val _selectedTab = MutableStateFlow<NavModule?>(null)
    val selectedTab: StateFlow<NavModule?> = _selectedTab

    private fun setSelectedTab(navModule: NavModule) {
        _selectedTab.value = navModule
    }

    /**
     * Starts at 0 while the tab starts null, so a first show() takes the "already there" path and
     * leaves the tab null.
     */
    private val _selectedIndex = MutableStateFlow<Int?>(0)
    val selectedIndex: StateFlow<Int?> = _selectedIndex

    private fun setSelectedIndex(index: Int) {
        _selectedIndex.value = index
    }

    /**
     * Tab and index are always set together, so observers of either flow see a consistent pair;
     * the analytics event uses the module's name.
     */
    fun tabSelected(navModule: NavModule, index: Int, context: Context) {
        setSelectedTab(navModule)
        setSelectedIndex(index)
        analyticsService.gaNavigateToSectionFromRibbon(context, navModule.name)
    }

    private val _isVisible = MutableStateFlow(false)
    val isVisible: StateFlow<Boolean> = _isVisible

    fun show() {
        if (enabled) {
            // Only the hidden-to-visible transition resets selection, so calling show() again
            // while visible keeps the user's chosen tab.
            if (!_isVisible.value) {
                resetNavModuleIfNecessary()
                _isVisible.value = true
            }
        }
    }

    private fun resetNavModuleIfNecessary() {
        // An index of 0 counts as already on the first tab. A null index (after hide) or any other
        // index resets to 0, with the tab set to the first data entry, or null when data is empty.
        if (_selectedIndex.value != null && _selectedIndex.value == 0) {
            // already there
        } else {
            _selectedIndex.value = 0
            _selectedTab.value = data.getOrNull(0)?.module
        }
    }

    /**
     * Nulling the index here makes the next show() always reset to the first tab.
     */
    fun hide() {
        if (enabled) {
            _isVisible.value = false
            _selectedIndex.value = null
            _selectedTab.value = null
        }
    }
}
