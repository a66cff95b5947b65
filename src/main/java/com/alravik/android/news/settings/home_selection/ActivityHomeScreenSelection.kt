/*
 * Lists the home-screen choices in settings. The view model is built from the injected
 * configuration, analytics and inherited preferences, plus the navigation's module names read from
 * the nav_config raw resource. The adapter then gets that view model. The view model is first
 * touched in onCreate after super.onCreate, because its factory reads the injected fields.
 */
package com.alravik.android.news.settings.home_selection

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.configuration.IApplicationConfiguration
import com.alravik.android.content.IAnalyticsService
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.news.settings.R
import com.alravik.android.news.settings.SettingsActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Settings' choice of the screen the app opens on: the configured home options of the
 * navigation's modules, grouped by category.
 */
@AndroidEntryPoint
class ActivityHomeScreenSelection : Hilt_ActivityHomeScreenSelection() {

    @Inject
    lateinit var configs: IApplicationConfiguration

    @Inject
    lateinit var analytics: IAnalyticsService

    private val viewModel: DefaultHomeViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The factory runs only when the activity's ViewModelStore holds no
                // DefaultHomeViewModel yet. After a configuration change the kept view model is
                // reused and the navigation is not read again.
                val navModuleNames = NewsContent.getNavigation(this@ActivityHomeScreenSelection, R.raw.nav_config).allModulesNames
                return DefaultHomeViewModel(analytics, configs, preferences, navModuleNames) as T
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_screen_selection)
        // Called on every onCreate, a reused view model included, with the isTablet value of the
        // current configuration.
        viewModel.adjustSelectionList(resources.getBoolean(R.bool.isTablet))
        findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(this@ActivityHomeScreenSelection)
            adapter = DefaultHomeAdapter(viewModel)
        }
    }
}
